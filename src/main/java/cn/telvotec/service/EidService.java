package cn.telvotec.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The wallet's eID service, bound by the eID framework: serves {@link EidServiceImpl}.
 */
public class EidService extends Service {
    private EidServiceImpl mBinder;

    @Override
    public IBinder onBind(Intent intent) {
        if (mBinder == null) {
            mBinder = new EidServiceImpl(this);
        }
        return mBinder;
    }
}
