/*
 * Two-method callback that tells its implementer whether a dialog was confirmed or cancelled.
 */
package com.norlatix.eid.presenter;

public interface DialogCallback {

    public void onConfirm();

    public void onCancel();

}
