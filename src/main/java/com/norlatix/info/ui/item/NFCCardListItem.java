/*
 * Shows one NFC card category as a rounded list item with a title, description, tint, background
 * image and card count. The constructors chain into initView, which inflates the layout and caches
 * the child views. setData then fills those views and, for the three types it recognizes, installs
 * a click listener chosen by the card type. A click with no signed-in account starts a login
 * instead of navigating. Otherwise it opens an entry through EntryManager with a Bundle from
 * buildTransArgs and request code 2001, then records a stat event.
 */
package com.norlatix.info.ui.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norlatix.common.account.AccountUtils;
import com.norlatix.common.component.FontUtils;
import com.norlatix.common.data.stat.StatHelper;
import com.norlatix.common.entry.EntryManager;
import com.norlatix.common.utils.IntentUtils;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.info.R;
import com.norlatix.info.model.NfcCardInfo;
import com.norlatix.widget.RCRelativeLayout;
import com.xiaomi.jr.account.AccountLoginHelper;
import com.xiaomi.jr.account.AccountManager;

public class NFCCardListItem extends RCRelativeLayout {

    private static final String TAG = "NFCCardListItem";

    private View layoutView;
    private TextView titleView;
    private TextView desView;
    private TextView numView;
    private ImageView backgroundView;
    /**
     * Stored by initView and cast to Activity for login and startEntry, so this view must be
     * created with an Activity context or those casts throw ClassCastException.
     */
    private Context context;
    /**
     * Shared by all three click listeners; a login started from any card type reports back here.
     */
    private AccountLoginHelper.LoginCallback loginListener = new AccountLoginHelper.LoginCallback() {
        @Override
        public void onLoginResult(int resultCode) {
            // 0xFFFFFFFF is the int value -1, and only that exact code is treated as success;
            // every other code is only logged.
            if(resultCode == 0xFFFFFFFF) {
                LogUtils.log(TAG, "xiaomi account login success");
                // The event code 2001 matches the request code passed to startEntry by the click
                // listeners.
                com.norlatix.common.utils.event.EventDispatcher.post(new com.norlatix.info.event.InfoEvent(2001, 0, null));
                return;
            }
            LogUtils.log(TAG, "xiaomi account login failed, code: " + resultCode);
        }
    };

    private void login(){
        AccountManager.getInstance().login((Activity)this.context, loginListener);
    }

    public void setData(final NfcCardInfo info){

        // A null card hides the item and returns before anything else, including the count, is
        // set.
        if(info == null){
            this.setVisibility(View.GONE);
            return;
        }
        // Each recognized type string picks its own strings, colour, image and entry name. Any
        // other type leaves those views and the current click listener as they were, and only the
        // count below is updated.
        if("traffic_card".equals(info.mNfcType)){
            titleView.setText(R.string.norlatix_info_transit_card);
            desView.setText(R.string.norlatix_info_transit_des);
            layoutView.setBackgroundColor(getResources().getColor(R.color.norlatix_info_color_2f83ff));
            backgroundView.setImageResource(R.drawable.norlatix_bg_info_transit_card);
            setOnClickListener(new com.norlatix.common.listener.ViewClickListener() {
                @Override
                protected void onViewClick(View view) {
                    super.onViewClick(view);
                    // Without an account the click only starts login: no entry is opened and no
                    // stat is recorded. A successful login does not retry the click.
                    if(AccountUtils.getAccount() == null){
                        login();
                        return;
                    }
                    // The Bundle is built at click time from the same info object that was passed
                    // to setData, so it holds that object's field values at the moment of the
                    // click.
                    EntryManager.getInstance().startEntry("norlatix.nfcTrafficCard", (Activity)context,
                            buildTransArgs(info), 2001);

                    StatHelper.recordEvent("traffic_card_click_view", "NorlatixInfo");
                }
            });
        }else if("mifare_card".equals(info.mNfcType)){
            titleView.setText(R.string.norlatix_info_access_card);
            desView.setText(R.string.norlatix_info_access_card_des);
            layoutView.setBackgroundColor(getResources().getColor(R.color.norlatix_info_color_2eafff));
            backgroundView.setImageResource(R.drawable.norlatix_bg_info_access_card);
            setOnClickListener(new com.norlatix.common.listener.ViewClickListener() {
                @Override
                protected void onViewClick(View view) {
                    super.onViewClick(view);
                    if(AccountUtils.getAccount() == null){
                        login();
                        return;
                    }
                    EntryManager.getInstance().startEntry("norlatix.cardEmulator", (Activity)context,
                            buildTransArgs(info), 2001);

                    StatHelper.recordEvent("mifare_card_click_view", "NorlatixInfo");

                }
            });
        }else if("bank_card".equals(info.mNfcType)){
            titleView.setText(R.string.norlatix_info_norlatix);
            desView.setText(R.string.norlatix_info_norlatix_des);
            layoutView.setBackgroundColor(getResources().getColor(R.color.norlatix_info_color_ff9222));
            backgroundView.setImageResource(R.drawable.norlatix_bg_info_norlatix_card);
            setOnClickListener(new com.norlatix.common.listener.ViewClickListener() {
                @Override
                protected void onViewClick(View view) {
                    super.onViewClick(view);
                    if(AccountUtils.getAccount() == null){
                        login();
                        return;
                    }
                    EntryManager.getInstance().startEntry("norlatix.nfcCardList", (Activity)context,
                            buildTransArgs(info), 2001);
                    StatHelper.recordEvent("bank_card_click_view", "NorlatixInfo");
                }
            });
        }
        // Runs for every non-null info, recognized type or not. The int count is shown as plain
        // decimal text, e.g. 3 becomes "3".
        numView.setText(String.valueOf(info.mCardQuantity));
    }

    /**
     * Copies the count, default card type, default balance and extra info under fixed keys for the
     * opened entry.
     */
    public Bundle buildTransArgs(NfcCardInfo info){
        Bundle bundle = new Bundle();

        bundle.putInt("transCardQuantity", info.mCardQuantity);
        bundle.putString("transCardDefaultCardType", info.mDefaultCardType);
        bundle.putInt("transCardDefaultCardBalance", info.mDefaultCardBalance);
        bundle.putInt("transCardExtraInfo", info.mExtraInfo);
        // Adds FLAG_ACTIVITY_NEW_TASK under "key_intent_flags" only when the context is an
        // Activity whose own intent IntentUtils.needNewTask accepts. With any other context the
        // key is absent.
        if((this.context instanceof Activity) && IntentUtils.needNewTask(((Activity) this.context).getIntent())){
            bundle.putInt("key_intent_flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return bundle;
    }

    public NFCCardListItem(Context context) {
        this(context, null);
    }

    public NFCCardListItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs exactly once, after the
     * RCRelativeLayout super constructor.
     */
    public NFCCardListItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Inflating with attachToRoot true places the layout's views inside this item, which is
        // why findViewById on this view finds them right after.
        LayoutInflater.from(context).inflate(R.layout.norlatix_info_card_item, this, true);
        layoutView = findViewById(R.id.norlatix_info_nfc_layout);
        titleView = findViewById(R.id.card_title);
        desView = findViewById(R.id.card_des);
        numView = findViewById(R.id.card_num);
        backgroundView = findViewById(R.id.background_image);
        setRadius(getResources().getDimensionPixelOffset(R.dimen.norlatix_radius_16));
        // If loading the custom font fails, the exception is printed and the count keeps its
        // default typeface.
        try{
            Typeface typeface = FontUtils.getTypeface(getContext(), FontUtils.Font.FARRINGTON.toInt());
            numView.setTypeface(typeface);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
