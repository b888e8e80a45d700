/*
 * Licensing contract: set a licence, read expiry time, fetch a context string by name, and report
 * a version.
 */
package idcard.sdk;

public interface LicenseProvider {
    public long setLicence(String license);

    public long getExpireTime();

    public String getContext(String name);

    public String getVersion();
}
