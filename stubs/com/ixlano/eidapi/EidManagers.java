/*
 * Stands in for the eID SE library's access to the device's secure element (com.ixlano.eidapi):
 * this device has no eID applet, so the manager says eID is not supported, its state is 0 (none),
 * and every read, signing or certificate call finds nothing.
 */
package com.ixlano.eidapi;

import android.content.Context;

public final class EidManagers {
    private EidManagers() {
    }

    public static AbstractEidManager get(Context context) {
        return new NoEidManager();
    }

    private static class NoEidManager extends AbstractEidManager {
        @Override public int getVersion() { return 1; }
        @Override public boolean isSupporteID() { return false; }
        @Override public int geteIDState() { return 0; }
        @Override public String processCommand(byte[] apdu, int flgSE) { return null; }
        @Override public String applyeIDCertificate() { return null; }
        @Override public boolean haseIDCertificate() { return false; }
        @Override public SeIDInfo geteIDInfo() { return null; }
        @Override public String geteIDSecureIDData(String tmpID) { return null; }
        @Override public String geteIDDesensitizedIDData(int version) { return null; }
        @Override public boolean clear(int flgSE) { return false; }
        @Override public SeIDIDCard geteIDIDCard(int pictureType) { return null; }
        @Override public String getRandomData() { return null; }
        @Override public String getSecureFaceData() { return null; }
        @Override public String getSecureFaceData(byte[] extraData) { return null; }
        @Override public String getSecureFaceData(byte[] extraData, int pictureType) { return null; }
        @Override public SessionResult initSign(String origData) { return null; }
        @Override public int confirmByTui(long contextId) { return -1; }
        @Override public String finishSign(long contextId, int authType) { return null; }
        @Override public String finishSign(long contextId, int authType, byte[] userName) { return null; }
        @Override public String finishSign(long contextId, int authType, byte[] userName, int displayMsgResID) { return null; }
        @Override public boolean abortSign(long contextId) { return false; }
        @Override public String installeIDCertificate(String flag) { return null; }
    }
}
