package com.norlatix.common.ui.pub;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The SDK's choice dialog (e.g. a list of agreements to open).
 */
public class PaymentDialog {

    private PaymentDialog() {
    }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
