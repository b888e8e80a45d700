/*
 * Stands in for the UnionPay payment SDK's SE query callback (com.unionpay): the answer to
 * UPPayAssistEx.getSEPayInfo.
 */
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onResult(String sEName, String sEType, int mode, Bundle msg);

    void onError(String sEName, String sEType, String errorCode, String errorDesc);
}
