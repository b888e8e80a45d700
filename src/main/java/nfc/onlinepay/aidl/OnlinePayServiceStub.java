/*
 * Server side of the online-pay Binder interface: subclasses implement the two calls, onTransact
 * unpacks each incoming Parcel into the matching call and packs its result, and asInterface gives
 * callers either the local object or a proxy.
 */
package nfc.onlinepay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OnlinePayServiceStub extends Binder implements OnlinePayService{
    public OnlinePayServiceStub() {
        // attachInterface lets queryLocalInterface find this object when the caller is in the same
        // process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Within the same process this returns the stub itself, so calls skip parceling; a remote
     * binder is wrapped in OnlinePayServiceProxy, and null yields null.
     */
    public static OnlinePayService asInterface(IBinder binder) {
        if(binder == null){
            return null;
        }
        IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
        if(iInterface != null && iInterface instanceof OnlinePayService) {
            return (OnlinePayService) iInterface;
        }
        return new OnlinePayServiceProxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code){
            case TRANSACTION_checkAuthorization:
            {
                // Checks the caller's interface token against DESCRIPTOR before reading any
                // arguments.
                data.enforceInterface(DESCRIPTOR);
                boolean ret = checkAuthorization(data.readString());
                reply.writeNoException();
                reply.writeInt(ret ? 1 : 0);
                return true;
            }
            case TRANSACTION_registerCallback:
            {
                data.enforceInterface(DESCRIPTOR);
                registerCallback(OnlinePayCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            // Answers the framework's descriptor query with this interface's name.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
        // Unknown codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
    public static final String DESCRIPTOR = "com.huawei.nfc.sdk.service.ICUPOnlinePayService";
    /**
     * These codes must match the ones the proxy sends, since the code alone selects which call
     * runs.
     */
    public static final int TRANSACTION_checkAuthorization = 1;
    public static final int TRANSACTION_registerCallback = 2;
    @Override
    public IBinder asBinder() {
        return this;
    }
}
