/*
 * Hybrid module named LoginAlerts whose check method shows AlertDisplay for the request's context,
 * but only when the account is logged in.
 */
package com.xiaomi.jr.login.alerts;

import com.mifi.apm.trace.core.ApmTrace;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.hybrid.HybridHelper;
import com.xiaomi.jr.hybrid.HybridModule;
import com.xiaomi.jr.hybrid.HybridRequest;
import com.xiaomi.jr.hybrid.HybridResult;
import hybridannotation.HybridMethod;
import hybridannotation.HybridModuleName;

@HybridModuleName("LoginAlerts")
public class LoginAlerts extends HybridModule {

    @HybridMethod
    public HybridResult check(HybridRequest request) {
        ApmTrace.methodEnter(8868);
        if (AccountManager.get().isLogin()) {
            AlertDisplay.show(HybridHelper.getContext(request));
        }
        // SUCCESS is returned whether or not anything was shown, so the caller cannot tell the two
        // cases apart.
        HybridResult result = HybridResult.SUCCESS;
        ApmTrace.methodExit(8868);
        return result;
    }
}
