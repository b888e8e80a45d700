/*
 * Secure-element channel. Both pay and prepare first query the UnionPay SDK with getSEPayInfo and
 * judge the returned name, type and error through UPPayUtils. During pay, a matching element, or a
 * matching element reporting the no-card error, launches UnionPayActivity in SE mode with the
 * reported type. A matching element with one of the four known error descriptions shows a hint and
 * reports cancel, and anything else reports unsupported. prepare only answers availability through
 * its callback and launches nothing.
 */
package com.norlatix.channel.union;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.norlatix.channel.CHANNEL;
import com.norlatix.channel.IPrepareChannel;
import com.norlatix.channel.unionpay.R;
import com.norlatix.sdk.common.utils.Utils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

public class NFCChannel extends BaseUnionChannel implements IPrepareChannel {

    private static final String TAG = "UPaySdk_NFCPayChannel";

    /**
     * Extras key read by prepare. A missing key or null extras both count as true.
     */
    private static final String KEY_IGNORE_NORLATIX_NO_CARD = "ignoreNorlatixNoCard";

    @Override
    public void doPay(String tradeData) {
        // The lambda runs only if an action is set, and it needs the fragment's activity to obtain
        // the application context handed to the SDK query.
        start(fragment -> {
            Context context = fragment.getActivity();
            if (context == null) {
                Log.d(TAG, "start do pay but context is null");
                return;
            }
            startSEPay(context.getApplicationContext(), tradeData);
        });
    }

    private void startSEPay(Context context, String tradeInfo) {

        UPPayAssistEx.getSEPayInfo(context, new UPQuerySEPayInfoCallback() {

            @Override
            public void onResult(String sEName, String sEType, int mode, Bundle msg) {
                // Only an exact match of both name and type counts as available.
                boolean available = UPPayUtils.available(sEName, sEType);
                if (available) {
                    Log.e(TAG, "start union pay");
                    startUnionPayActivity(tradeInfo, sEType, UnionPayActivity.PAY_TYPE_SE);
                } else {
                    Log.d(TAG, "union pay unsupported");
                    returnUnSupport();
                }
            }

            @Override
            public void onError(String sEName, String sEType, String errorCode, String errorDesc) {
                // True only when name and type match and either the error code is the no-card code
                // or the description is one of the four listed in UPPayUtils.
                boolean availableOnError =
                        UPPayUtils.availableOnError(sEName, sEType, errorCode, errorDesc);
                if (availableOnError) {
                    if (UPPayUtils.isNoCardError(errorCode)) {
                        Log.d(TAG, "no se card");
                        // A no-card error still launches the SE payment with the type the SDK
                        // reported.
                        startUnionPayActivity(tradeInfo, sEType, UnionPayActivity.PAY_TYPE_SE);
                    } else {
                        Log.d(TAG, "union pay error : " + errorDesc);
                        toastError(context, errorDesc);
                        // Reports cancel (code 2) with the raw error description as the message.
                        returnCancel(errorDesc);
                    }
                } else {
                    returnUnSupport();
                }
            }
        });
    }

    // Shows a hint matching the UnionPay error description, if it is a known one
    private void toastError(Context context, String errorDesc) {
        String msg = null;
        // Only the four descriptions defined in UPPayUtils map to a string resource.
        switch (errorDesc) {
            case UPPayUtils.ERROR_DESC_UNLOGIN:
                msg = context.getString(R.string.ucashier_uppay_error_unlogin);
                break;
            case UPPayUtils.ERROR_DESC_SEARCH_PHONE_CLOSE:
                msg = context.getString(
                        R.string.ucashier_uppay_error_search_phone_close);
                break;
            case UPPayUtils.ERROR_DESC_NFC_CLOSE:
                msg = context.getString(R.string.ucashier_uppay_error_nfc_close);
                break;
            case UPPayUtils.ERROR_DESC_SETTINGS_NORLATIX_DEFAULT:
                msg = context.getString(
                        R.string.ucashier_uppay_error_norlatix_undefault);
                break;
        }

        Utils.showToast(context, msg);
    }

    @Override
    public void prepare(Context context, Bundle extras, Callback callback) {

        // Without a callback there is nowhere to report, so the SDK query is skipped entirely.
        if (callback == null) {
            Log.d(TAG, "prepare callback is null");
            return;
        }

        boolean ignoreNorlatixNoCardError;
        if (extras != null) {
            ignoreNorlatixNoCardError = extras.getBoolean(KEY_IGNORE_NORLATIX_NO_CARD, true);
        } else {
            ignoreNorlatixNoCardError = true;
        }

        UPPayAssistEx.getSEPayInfo(context, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String sEName, String sEType, int mode, Bundle msg) {
                boolean available = UPPayUtils.available(sEName, sEType);
                callback.call(available);
                Log.d(TAG, "prepare result : " + available);
            }

            @Override
            public void onError(String sEName, String sEType, String errorCode, String errorDesc) {
                // Unlike pay, this ignores name and type. With the flag at its default true, the
                // no-card code gives true. With the flag false, the no-card code alone gives
                // false. Any of the four listed descriptions gives true either way.
                boolean result = (UPPayUtils.isNoCardError(errorCode) && ignoreNorlatixNoCardError)
                        || UPPayUtils.isIgnoreErrorDesc(errorDesc);
                callback.call(result);
                Log.d(TAG, " prepare error, " + result
                        + " ; errorCode : " + errorCode + " ; errorDesc : " + errorDesc);
            }
        });
    }

    @Override
    public CHANNEL getChannel() {
        return CHANNEL.NORLATIX_NFC;
    }

    private void returnUnSupport() {
        // Code 1 with message "unsupport", the same code handleActivityResult uses for failure.
        setResult(1, "unsupport", "");
    }

    private void returnCancel(String errorDesc) {
        setResult(2, errorDesc, "");
    }
}
