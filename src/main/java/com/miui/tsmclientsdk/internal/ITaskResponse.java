/*
 * Response callback carrying a result Bundle, an error code and message, integer progress, and an
 * id; every method may throw RemoteException.
 */
package com.miui.tsmclientsdk.internal;

import android.os.Bundle;
import android.os.RemoteException;

public interface ITaskResponse {
    void onResult(Bundle bundle) throws RemoteException;

    void onError(int i, String str) throws RemoteException;

    void onProgress(int i) throws RemoteException;

    String getId() throws RemoteException;
}
