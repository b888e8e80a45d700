/*
 * Base screen for showing a card's images, holding the send, print and preview click handlers that
 * subclasses attach to their views. Each handler first asks an overridable gate (canSend, canPrint
 * or canPreview), then buildPreviewData turns getSelectedImageIds into a PreviewData using the
 * card's secret key and getWaterMaskText. Print goes straight to PrintHelper and preview starts
 * CardPreviewActivity, while send only opens the guard dialog; the share itself happens in
 * onActivityResult once the REQUEST_CODE_VERIFY result reports success. cardSummary is read from
 * the launching intent in onCreate and is shared by all of these paths.
 */
package com.xiaomi.jr.card.display;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.mifi.apm.trace.core.ApmTrace;
import com.miui.supportlite.app.Activity;
import com.miui.supportlite.app.sidebar.SideBarAspect;
import com.norlatix.common.listener.SafeClickListener;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.display.preview.CardPreviewActivity;
import com.xiaomi.jr.card.display.preview.CardPreviewUtils;
import com.xiaomi.jr.card.display.preview.PreviewData;
import com.xiaomi.jr.card.display.preview.PrintHelper;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.securestore.CardFolderGuardManager;
import com.xiaomi.jr.card.securestore.CardFolderStat;
import com.xiaomi.jr.common.utils.Logger;

import java.util.ArrayList;

import braneto.util.f_2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BaseDisplayActivity extends Activity {
    private static final String TAG = BaseDisplayActivity.class.getName();
    protected static final int REQUEST_CODE_PREVIEW = 1001;
    /**
     * Request code the send handler passes to the guard dialog; onActivityResult matches on it to
     * finish the share.
     */
    protected static final int REQUEST_CODE_VERIFY = 1002;
    /**
     * Join point description used by startActivity; initJoinPointStaticParts fills it once in the
     * static block below, before any instance exists.
     */
    private static JoinPoint.StaticPart startActivityStaticPart;

    static {
        initJoinPointStaticParts();
    }

    /**
     * Set in onCreate from the "key_card_info" extra, so it is null when that extra is missing;
     * the click handlers null-check it for logging, but the image-building paths dereference it.
     */
    protected CardSummary cardSummary;
    protected SafeClickListener sendClickListener = new SafeClickListener() {
        @Override
        protected void doClick(View v) {
            super.doClick(v);
            if (!canSend()) {
                Logger.debug(TAG, "send button click, but load image failed");
                return;
            }
            // Send does not share here: it opens verification, and onActivityResult performs the
            // share when REQUEST_CODE_VERIFY comes back successful. The stat below is logged
            // whatever the verification outcome.
            CardFolderGuardManager.showGuardDialog(BaseDisplayActivity.this, REQUEST_CODE_VERIFY);
            String credentialType = cardSummary == null ? "" : cardSummary.credentialType;
            boolean hasMask = !TextUtils.isEmpty(getWaterMaskText());
            Logger.debug(TAG, "send button click, type: " + credentialType + ", maskText: " + hasMask);
            CardFolderStat.logAppClick("Display_send_button", "credentialType", credentialType, "hasWaterMask", hasMask);
        }
    };
    protected SafeClickListener printClickListener = new SafeClickListener() {
        @Override
        protected void doClick(View v) {
            super.doClick(v);
            if (!canPrint()) {
                Logger.debug(TAG, "print button click, but load image failed");
                return;
            }
            // Null means there are no selected ids, so nothing is printed and no click stat is
            // logged.
            PreviewData data = buildPreviewData();
            if (data == null) {
                Logger.debug(TAG, "print button click, preview data is null");
                return;
            }
            PrintHelper.printPreview(BaseDisplayActivity.this, data);
            String credentialType = cardSummary == null ? "" : cardSummary.credentialType;
            boolean hasMask = !TextUtils.isEmpty(getWaterMaskText());
            Logger.debug(TAG, "print button click, type: " + credentialType + ", maskText: " + hasMask);
            CardFolderStat.logAppClick("Display_print_button", "credentialType", credentialType, "hasWaterMask", hasMask);
        }
    };
    protected SafeClickListener previewClickListener = new SafeClickListener() {
        @Override
        protected void doClick(View v) {
            super.doClick(v);
            if (!canPreview()) {
                Logger.debug(TAG, "preview click, but load image failed");
                return;
            }
            PreviewData data = buildPreviewData();
            if (data == null) {
                Logger.debug(TAG, "preview data is null");
                return;
            }
            // The preview screen receives the built images, the card and the edit-button flag from
            // shouldShowEditButton. The launch goes through this class's startActivity, so a
            // failed launch is logged instead of thrown.
            Intent intent = new Intent(BaseDisplayActivity.this, CardPreviewActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("type", 3);
            intent.putExtra("cardInfo", cardSummary);
            intent.putExtra("showEditButton", shouldShowEditButton());
            startActivity(intent);
        }
    };

    /**
     * Returns null when there are no selected ids or the list is empty, and callers treat null as
     * "do nothing". cardSummary must be non-null whenever ids are returned, because every item and
     * the ID-card flag read from it.
     */
    private PreviewData buildPreviewData() {
        ArrayList<PreviewData.PreviewImage> items = new ArrayList<>();
        String[] imageIds = getSelectedImageIds();
        if (imageIds == null) {
            return null;
        }
        for (String id : imageIds) {
            items.add(new PreviewData.PreviewImage(id, cardSummary.getSecretKey()));
        }
        if (items.isEmpty()) {
            return null;
        }
        String maskText = getWaterMaskText();
        return new PreviewData(cardSummary.isIdCard(), maskText, items);
    }

    @Override
    protected int getPageBackgroundColor() {
        return getResources().getColor(R.color.card_display_fragment_bg_end_color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_VERIFY) {
            // Both checks must pass: the folder has to still be accessible and the guard result
            // must report success. Any other result is dropped after the log.
            boolean verifyAvailable = CardFolderGuardManager.isCardFolderAccessible(getApplicationContext());
            boolean verifySuccess = CardFolderGuardManager.isGuardResultSuccess(resultCode, data);
            Logger.debug(TAG, "verify success : " + verifySuccess);
            if (verifyAvailable && verifySuccess) {
                PreviewData previewData = buildPreviewData();
                if (previewData == null) {
                    Logger.debug(TAG, "on send verify, preview data is null");
                    return;
                }
                // Only the first selected image is shared; get(0) cannot fail because
                // buildPreviewData returns null rather than an empty list.
                PreviewData.PreviewImage item = previewData.getImages().get(0);
                CardPreviewUtils.shareCard(this, item.getImageId(), item.getKey(), previewData.getWaterMaskText(), item.isImageIdValid());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardSummary = getIntent().getParcelableExtra("key_card_info");
        f_2.m(this, 1);
    }

    /**
     * The default selection is none, so buildPreviewData returns null and every handler stops
     * until a subclass overrides this.
     */
    protected String[] getSelectedImageIds() {
        return null;
    }

    /**
     * Splits the comma-separated "name,imageId" list and keeps the ids at the odd positions. For
     * example, "a,x,b,y" gives ["x","y"]. TextUtils.isEmpty covers both null and "".
     */
    protected String[] parseImageIds() {
        String imageList = cardSummary.imageIdList;
        if (TextUtils.isEmpty(imageList)) {
            Logger.debug(TAG, "card info image list is empty");
            return new String[0];
        }
        // split drops trailing empty strings, so an input such as ",,," yields zero elements and
        // takes the branch below.
        String[] imageIds = imageList.split(",");
        int count = imageIds.length;
        if (count <= 0) {
            Logger.debug(TAG, "no image id");
            return new String[0];
        }
        // keep every other entry, starting with the second
        String[] ids = new String[count / 2];
        for (int i = 0; i < count; i++) {
            if (i % 2 != 0) {
                ids[i / 2] = imageIds[i];
            }
        }
        return ids;
    }

    @Override
    public void startActivity(Intent intent) {
        // The join point is made before the call so the finally block can hand it to SideBarAspect
        // whether the launch succeeds or throws. Exceptions from super.startActivity are logged
        // and swallowed, so callers never see a failed launch.
        JoinPoint joinPoint = Factory.makeJP(startActivityStaticPart, this, this, intent);
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "start activity failed", e);
        } finally {
            SideBarAspect.aspectOf().afterStartActivity(joinPoint);
        }
    }

    /**
     * Watermark text defaults to empty, which buildPreviewData passes through and the click logs
     * report as no watermark.
     */
    protected String getWaterMaskText() {
        return "";
    }

    /**
     * The gates default to allowing every action, and subclasses narrow them per mode.
     */
    protected boolean canPreview() {
        return true;
    }

    protected boolean shouldShowEditButton() {
        return false;
    }

    protected boolean canPrint() {
        return true;
    }

    protected boolean canSend() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports the focus change to the APM tracer after the framework has handled it.
        ApmTrace.traceWindowFocus(this,hasFocus);
    }

    private static void initJoinPointStaticParts() {
        // Builds the method-execution static part that describes the public startActivity(Intent)
        // signature; it runs once, from the static initializer.
        Factory factory = new Factory("BaseDisplayActivity.java", BaseDisplayActivity.class);
        startActivityStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity", "com.xiaomi.jr.card.display.BaseDisplayActivity", "android.content.Intent", "intent", "", "void"), 205);
    }
}
