/*
 * Stands in for the eID framework's service interface (cn.telvotec.service), the AIDL interface a
 * wallet implements for it: eID availability, opening, info, digital id, version and signing,
 * each answered as RespParams. In-process binding only.
 */
package cn.telvotec.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface EidServiceAidl extends IInterface {
    RespParams checkEidAvailable(String appId) throws RemoteException;

    RespParams createEid() throws RemoteException;

    RespParams geteIDInfo() throws RemoteException;

    RespParams getEidDigitalId() throws RemoteException;

    RespParams getVersion() throws RemoteException;

    RespParams sign(String msg) throws RemoteException;

    abstract class Stub extends Binder implements EidServiceAidl {
        public static final String DESCRIPTOR = "cn.telvotec.service.EidServiceAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EidServiceAidl asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof EidServiceAidl ? (EidServiceAidl) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
