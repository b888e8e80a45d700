/*
 * Implements LicenseProvider by forwarding to static native calls. Expiry is converted from
 * seconds to milliseconds and reported as 0 once it has passed.
 */
package idcard.quality;

import android.content.Context;

import com.megvii.sdk.jni.IDCardDetect;

import idcard.sdk.LicenseProvider;

public class LicenseManager implements LicenseProvider {

    private Context context;

    public LicenseManager(Context context) {
        this.context = context;
    }

    @Override
    public String getContext(String name) {
        // Locks on the class object, so calls from all instances run one at a time.
        synchronized (LicenseManager.class) {
            return IDCardDetect.nativeGetContext(name, "MegIDCardQuality 1.4.0A");
        }
    }

    @Override
    public long setLicence(String licence) {
        // 0 signals a rejected licence, the same value as an expired one.
        if (IDCardDetect.nativeSetLicence(licence))
            return getExpireTime();
        return 0L;
    }

    @Override
    public long getExpireTime() {
        // Seconds become milliseconds, for example 1700000000 becomes 1700000000000. Any expiry
        // earlier than now collapses to 0.
        long expire = IDCardDetect.nativeGetExpireTime("MegIDCardQuality 1.4.0A") * 1000L;
        if (System.currentTimeMillis() > expire)
            expire = 0;
        return expire;
    }

    @Override
    public String getVersion() {
        return "MegIDCardQuality 1.4.0" + "A";
    }

}
