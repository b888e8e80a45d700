/*
 * Client side of the online-pay Binder interface: each call writes the interface token and its
 * arguments into a Parcel, sends it through the remote binder with the stub's transaction code,
 * and reads the reply.
 */
package nfc.onlinepay.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class OnlinePayServiceProxy implements OnlinePayService{
    public IBinder remote;

    public OnlinePayServiceProxy(IBinder remote) {
        this.remote = remote;
    }
    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void registerCallback(OnlinePayCallback callback) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must equal OnlinePayServiceStub.DESCRIPTOR, or the stub's enforceInterface
            // rejects the call.
            request.writeInterfaceToken("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
            request.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(OnlinePayServiceStub.TRANSACTION_registerCallback,request,reply,0);
            // Rethrows an exception that the remote side reported, before any result is read.
            reply.readException();
        }finally {
            // Both parcels go back to the pool on every path, including a failed transact.
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public boolean checkAuthorization(String data) throws RemoteException {
        boolean ret;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
            request.writeString(data);
            remote.transact(OnlinePayServiceStub.TRANSACTION_checkAuthorization,request,reply,0);
            reply.readException();
            // The stub writes 1 for true and 0 for false; any non-zero value reads as true.
            ret = reply.readInt() != 0;
        } finally {
            reply.recycle();
            request.recycle();
        }
        return ret;

    }

    public String getDescriptor() {
        return "com.huawei.nfc.sdk.service.ICUPOnlinePayService";
    }
}
