package com.norlatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norlatix.common.data.NorlatixUrls;
import com.norlatix.common.ui.CommonActivity;
import com.norlatix.sdk.app.AccountProviderHolder;
import com.xiaomi.jr.deeplink.DeeplinkUtils;

/**
 * The SDK's pay entry for the pay channels: {@link #get} opens the counter (the term counter, or
 * its web page when not native) and {@link #getInstallment} the credit-card installment order,
 * each in the SDK's host activity with the order as "order". The page's result comes back to the
 * caller's onActivityResult under {@link #REQUEST_CODE_COUNTER} or
 * {@link #REQUEST_CODE_INSTALLMENT}, with the extras "code", "message" and "result".
 */
public class NorlatixFactory {
    public static final int REQUEST_CODE_COUNTER = 424;
    public static final int REQUEST_CODE_INSTALLMENT = 1224;

    public static final String COUNTER_FRAGMENT = "com.norlatix.counter.ui.CounterTermFragment";
    static final String INSTALLMENT_FRAGMENT =
            "com.norlatix.installment.ui.CreateInstallmentOrderFragment";
    static final String COUNTER_WEB_PATH = "/counter";

    private NorlatixFactory() {
    }

    public static Norlatix get(Activity activity, INorlatixAccountProvider accountProvider) {
        return get(activity, accountProvider, true);
    }

    public static Norlatix get(Activity activity, INorlatixAccountProvider accountProvider,
            boolean isNative) {
        putAccountProvider(accountProvider);
        return new Norlatix(isNative ? COUNTER_FRAGMENT : null, REQUEST_CODE_COUNTER);
    }

    public static Norlatix getInstallment(Activity activity, INorlatixAccountProvider accountProvider) {
        putAccountProvider(accountProvider);
        return new Norlatix(INSTALLMENT_FRAGMENT, REQUEST_CODE_INSTALLMENT);
    }

    /**
     * A null provider keeps the one the SDK has.
     */
    private static void putAccountProvider(INorlatixAccountProvider accountProvider) {
        if (accountProvider != null) {
            AccountProviderHolder.put(accountProvider);
        }
    }

    /**
     * Opens one pay page for an order; a null page opens the counter's web page.
     */
    public static class Norlatix implements INorlatix {
        private final String mFragment;
        private final int mRequestCode;

        Norlatix(String fragment, int requestCode) {
            mFragment = fragment;
            mRequestCode = requestCode;
        }

        public void pay(Fragment fragment, String orderInfo, Bundle userData) {
            if (mFragment == null) {
                DeeplinkUtils.openDeeplink(fragment, null, webUrl(orderInfo), null,
                        requestExtras(userData));
                return;
            }
            fragment.startActivityForResult(buildIntent(fragment.requireContext(), orderInfo, userData),
                    mRequestCode);
        }

        @Override
        public void pay(Activity activity, String orderInfo, Bundle userData) {
            if (mFragment == null) {
                DeeplinkUtils.openDeeplink(activity, null, webUrl(orderInfo), null,
                        requestExtras(userData));
                return;
            }
            activity.startActivityForResult(buildIntent(activity, orderInfo, userData), mRequestCode);
        }

        @Override
        public void pay(android.app.Fragment fragment, String orderInfo, Bundle userData) {
            if (mFragment == null) {
                DeeplinkUtils.openDeeplink(fragment, null, webUrl(orderInfo), null,
                        requestExtras(userData));
                return;
            }
            fragment.startActivityForResult(buildIntent(fragment.getActivity(), orderInfo, userData),
                    mRequestCode);
        }

        private Intent buildIntent(Context context, String orderInfo, Bundle userData) {
            Bundle args = userData != null ? new Bundle(userData) : new Bundle();
            args.putString("order", orderInfo);
            Intent intent = new Intent(context, CommonActivity.class);
            intent.putExtra("fragment", mFragment);
            intent.putExtra("fragmentArguments", args);
            return intent;
        }

        private Bundle requestExtras(Bundle userData) {
            Bundle extras = userData != null ? new Bundle(userData) : new Bundle();
            extras.putInt(com.xiaomi.jr.deeplink.DeeplinkConstants.KEY_REQUEST_CODE, mRequestCode);
            return extras;
        }

        private static String webUrl(String orderInfo) {
            return NorlatixUrls.resolve(COUNTER_WEB_PATH) + "?order=" + Uri.encode(orderInfo);
        }
    }
}
