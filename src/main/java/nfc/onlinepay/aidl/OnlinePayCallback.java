package nfc.onlinepay.aidl;

import android.os.IInterface;

/**
 * The callback OnlinePayService.registerCallback takes, as the AIDL compiler writes it.
 */
public interface OnlinePayCallback extends IInterface {
}
