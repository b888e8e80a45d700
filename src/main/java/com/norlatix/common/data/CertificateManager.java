package com.norlatix.common.data;

import com.xiaomi.jr.MiFinanceApp;
import com.xiaomi.jr.common.utils.DeviceUtils;

/**
 * The device certificate the wallet SDK sends with its orders.
 */
public class CertificateManager {

    private CertificateManager() {
    }

    /** The device's identity: its id and the digest that stands for its certificate. */
    public static class CertificateData {
        private final String mCardId;
        private final String mCertificateHash;

        private CertificateData(String cardId, String certificateHash) {
            mCardId = cardId;
            mCertificateHash = certificateHash;
        }

        /** The certificate of this device, read now. */
        public static CertificateData get() {
            String deviceId = DeviceUtils.getDeviceId(MiFinanceApp.getContext());
            return new CertificateData(deviceId, DataUtils.digest(deviceId));
        }

        public String getCardId() {
            return mCardId;
        }

        public String getCertificateHash() {
            return mCertificateHash;
        }
    }
}
