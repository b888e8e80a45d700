/*
 * Binder interface of an online-pay service: register a callback, check an authorization string.
 */
package nfc.onlinepay.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnlinePayService extends IInterface {
    void registerCallback(OnlinePayCallback callback) throws RemoteException;

    boolean checkAuthorization(String data) throws RemoteException;
}
