/*
 * Stand-in for the outside account SDK's UI-controller service interface (an AIDL interface in the
 * SDK). Here it is answered in-process: asInterface gives back the service's own Stub.
 */
package com.xiaomi.passport.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.core.account.data.AccountInfo;
import com.xiaomi.core.account.data.LoginResult;
import com.xiaomi.core.account.data.PassTokenLoginParams;
import com.xiaomi.core.account.data.PasswordLoginParams;
import com.xiaomi.core.account.data.ServiceTokenInfo;
import com.xiaomi.core.account.data.Step2LoginParams;

public interface IPassportUIControllerService extends IInterface {
    LoginResult loginByPassToken(PassTokenLoginParams request) throws RemoteException;

    LoginResult loginByPassword(PasswordLoginParams request) throws RemoteException;

    LoginResult loginByStep2(Step2LoginParams request) throws RemoteException;

    void saveAccount(AccountInfo accountInfo) throws RemoteException;

    ServiceTokenInfo getServiceToken(String url) throws RemoteException;

    abstract class Stub extends Binder implements IPassportUIControllerService {
        private static final String DESCRIPTOR = "com.xiaomi.passport.service.IPassportUIControllerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service of a binder from this process; null for any other binder. */
        public static IPassportUIControllerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPassportUIControllerService ? (IPassportUIControllerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
