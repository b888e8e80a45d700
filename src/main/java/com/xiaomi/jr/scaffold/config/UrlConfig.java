package com.xiaomi.jr.scaffold.config;

import com.xiaomi.jr.MiFinanceApp;
import com.xiaomi.jr.R;

/**
 * Addresses on the app's backend. BASE_URL comes from the {@code server_base_url} setting
 * (res/values/config.xml) and ends with a slash; the others are pages and calls under it.
 * <p>
 * Read through MiFinanceApp's context rather than MiFiAppLifecycle: the lifecycle is set only
 * part-way through the application's onCreate, while this class may load earlier (the
 * configuration is read when the first tabs are built).
 */
public class UrlConfig {
    public static final String BASE_URL = withSlash(
            MiFinanceApp.getContext().getString(R.string.server_base_url));

    // backend calls
    public static final String CONFIGURATION_API = BASE_URL + "api/configuration";
    public static final String DIALOG_AD_API = BASE_URL + "api/ad/";
    public static final String AGREEMENT_API = BASE_URL + "api/agreement";

    // web pages
    public static final String USER_AGREEMENT_URL = BASE_URL + "agreement/user";
    public static final String PERSONAL_INFORMATION_URL = BASE_URL + "agreement/personal-information";
    public static final String THIRD_PARTY_INFORMATION_URL = BASE_URL + "agreement/third-party-information";
    public static final String FEEDBACK_URL = BASE_URL + "feedback";
    public static final String WITHDRAW_AGREE_URL = BASE_URL + "privacy/withdraw";
    public static final String CANCEL_ACCOUNT_URL = BASE_URL + "account/cancel";

    private UrlConfig() {
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
