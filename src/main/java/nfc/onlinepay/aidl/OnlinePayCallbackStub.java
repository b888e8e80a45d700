/*
 * Binder stub for the payment callback: a subclass registers itself under DESCRIPTOR, and
 * asInterface turns a received IBinder back into a callback. An in-process object is returned
 * directly; a remote one is wrapped in a Proxy.
 */
package nfc.onlinepay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder side of {@link OnlinePayCallback}, as the AIDL compiler writes it.
 */
public abstract class OnlinePayCallbackStub extends Binder implements OnlinePayCallback {
    /**
     * Both sides must use this same string, or queryLocalInterface finds no local object.
     */
    public static final String DESCRIPTOR = "nfc.onlinepay.aidl.OnlinePayCallback";

    public OnlinePayCallbackStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static OnlinePayCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
        if (iInterface instanceof OnlinePayCallback) {
            return (OnlinePayCallback) iInterface;
        }
        // The Proxy only keeps the binder, because the interface declares no calls.
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private static class Proxy implements OnlinePayCallback {
        private final IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }
    }
}
