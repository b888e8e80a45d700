package com.xiaomi.jr.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;

/**
 * Loads the current account's avatar as a round drawable.
 */
public final class AvatarLoader {

    public interface Callback {
        /** Called on a background thread; null when there is no avatar or it can't be loaded. */
        void onAvatarLoaded(Drawable drawable);
    }

    private AvatarLoader() {
    }

    /** The drawable is size by size pixels, with its bounds set. */
    public static void load(int size, Callback callback) {
        Context context = AccountManager.get().getContext();
        XiaomiPassportExecutor.getSingleton().execute(() ->
                callback.onAvatarLoaded(context == null ? null : loadAvatar(context, size)));
    }

    private static Drawable loadAvatar(Context context, int size) {
        try {
            XiaomiUserCoreInfo info = XiaomiAccountManager.get(context).getUserInfo(null, null).getResult();
            if (info == null || TextUtils.isEmpty(info.avatarAddress)) {
                return null;
            }
            Bitmap bitmap = Glide.with(context).asBitmap().load(info.avatarAddress).circleCrop()
                    .submit(size, size).get();
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, size, size);
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }
}
