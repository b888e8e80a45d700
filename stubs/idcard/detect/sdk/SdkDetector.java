/*
 * Stand-in for the ID-card quality SDK's licence client (outside code, served by no registry): it
 * would send the detector's context to the vendor's licence server and hand the licence it gets
 * to the LicenseProvider. No licence server is reachable here, so every request is refused and
 * no licence is set: the detector stays unlicensed and the licence checks stay in force.
 */
package idcard.detect.sdk;

import android.content.Context;

import com.xiaomi.jr.common.utils.MifiLog;

import idcard.sdk.LicenseProvider;

public class SdkDetector {
    private LicenseProvider licenseProvider;

    /**
     * @param option the SDK's second argument (both callers pass true); not used here
     */
    public SdkDetector(Context context, boolean option) {
    }

    /** The provider a fetched licence would be set on. */
    public void setLicenseManager(LicenseProvider licenseProvider) {
        this.licenseProvider = licenseProvider;
    }

    /**
     * Asks for a licence for the detector context; refused here, so nothing is set on the
     * provider.
     *
     * @return the licence's expiry in milliseconds, 0 when none was granted (always here)
     */
    public long fetchLicense(String detectorContext) {
        MifiLog.w("licence request refused: no licence server (provider set: "
                + (licenseProvider != null) + ")");
        return 0L;
    }
}
