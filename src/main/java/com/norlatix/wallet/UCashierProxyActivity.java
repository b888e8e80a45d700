/*
 * Hosts one UCashier payment and hands its outcome back to whoever started this activity. On first
 * creation it passes the order and extras to UCashier.pay and launches the returned intent sender
 * through an Activity Result launcher. It then copies that result's code and data into its own
 * result and finishes. While it is alive, it also forwards Weixin responses under key 19 to the
 * callback from getMiniProPayCallback.
 */
package com.norlatix.wallet;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norlatix.common.base.pub.BaseActivity;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.register.WXEntryCallback;
import com.norlatix.register.WxEntryRegister;
import com.norlatix.sdk.DefaultAccountProvider;
import com.norlatix.ucashier.UCashier;
import com.xiaomi.jr.weixin.WeixinRespDispatcher;

public class UCashierProxyActivity extends BaseActivity {
    private static final String TAG = "UPay_UCashierProxyActivity";

    @Override
    public void doCreate(Bundle savedInstanceState) {
        super.doCreate(savedInstanceState);

        // Registered on every create, before the activity starts, as the Activity Result API
        // requires; a recreated instance can then still receive the result of a launch made by the
        // previous instance.
        ActivityResultLauncher launcher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(), result -> {
            int resultCode = result.getResultCode();
            Intent data = result.getData();
            LogUtils.log(TAG, "resultCode: " + resultCode);
                    setResult(resultCode, data);
                    finish();
                }
        );

        // Skipped on recreation, so a restored state never starts a second payment.
        if (savedInstanceState == null) {
            String order = getIntent().getStringExtra("order");
            UCashier.get()
                    .setAccountProvider(new DefaultAccountProvider(this))
                    .pay(this, order, getIntent().getExtras(), intent -> {
                        try {
                            IntentSenderRequest request = new IntentSenderRequest
                                    .Builder(intent.getIntentSender())
                                    .build();
                            LogUtils.log(TAG, "start sender request " + request.toString());
                            launcher.launch(request);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.logError(TAG, "start failed", e);
                        } }
                    );
        }

        // Key 19 must match the unregister call in doDestroy. Like the launcher, it is registered
        // on every create, since the destroyed instance has unregistered it.
        WeixinRespDispatcher.register(19, resp -> {
            WXEntryCallback callback = WxEntryRegister.get().getMiniProPayCallback();
            // With no callback registered, the response is dropped.
            if (callback!=null) {
                Bundle extra = new Bundle();
                resp.toBundle(extra);
                callback.onResponse(resp.getType(),extra);
            }
        });
    }

    @Override
    public void doDestroy() {
        super.doDestroy();
        WeixinRespDispatcher.unregister(19);
    }
}
