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
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
            parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(OnlinePayServiceStub.TRANSACTION_registerCallback,parcel,parcel1,0);
            parcel1.readException();
        }finally {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public boolean checkAuthorization(String data) throws RemoteException {
        boolean ret;
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
            parcel.writeString(data);
            remote.transact(OnlinePayServiceStub.TRANSACTION_checkAuthorization,parcel,parcel1,0);
            parcel1.readException();
            ret = parcel1.readInt() != 0;
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
        return ret;

    }

    public String getDescriptor() {
        return "com.huawei.nfc.sdk.service.ICUPOnlinePayService";
    }
}
