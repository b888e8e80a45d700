package com.norlatix.counter.data;

import android.os.Bundle;

/**
 * Where a pay flow goes next: it ends with a result code and the pay result ("code", "message").
 */
public class NavigateResult {
    private final int mResultCode;
    private final Bundle mResult;

    public NavigateResult(int resultCode, Bundle result) {
        mResultCode = resultCode;
        mResult = result;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Bundle getResult() {
        return mResult;
    }

    /**
     * The step as text for the page's log.
     */
    public String describe(Object page) {
        return page.getClass().getSimpleName() + " ends with " + mResultCode + ", code "
                + mResult.getInt("code") + " (" + mResult.getString("message") + ")";
    }
}
