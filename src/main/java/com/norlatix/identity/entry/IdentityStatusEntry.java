/*
 * Picks the staging or production base from ServerConfig.STAGING, builds the identity-centre
 * address and opens it as a deeplink. A null bundle is replaced with a fresh one, so the "url" and
 * "from" extras can always be stored.
 */
package com.norlatix.identity.entry;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mifi.apm.trace.core.TraceMachine;
import com.norlatix.common.data.ServerConfig;
import com.norlatix.common.entry.IEntry;
import com.xiaomi.jr.deeplink.DeeplinkUtils;

/**
 * 打开身份认证中心页面，若参数中有 miref 则附带在地址上。
 */
@annotation.EntryPoint(id = IdentityStatusEntry.entryId)
public class IdentityStatusEntry implements IEntry {

    static final String entryId = "norlatix.identityStatus";

    private static final String productionUrl = "https://app.wallet.example?id=norlatix.identityCenter";
    private static final String stagingUrl = "http://staging.app.wallet.example?id=norlatix.identityCenter";

    @Override
    public void enterForResult(Starter starter, Bundle bundle, int requestCode) {
        TraceMachine.enter(17500);
        StringBuilder sb = new StringBuilder();
        if (ServerConfig.STAGING) {
            sb.append(stagingUrl);
        } else {
            sb.append(productionUrl);
        }
        // The base address already holds a query, so miref joins with &. For example, miref=abc on
        // production gives ...?id=norlatix.identityCenter&miref=abc, while an empty or missing
        // miref adds nothing.
        if (bundle == null) {
            bundle = new Bundle();
        }
        String miref = bundle.getString("miref");
        if (!TextUtils.isEmpty(miref)) {
            sb.append("&");
            sb.append("miref");
            sb.append("=");
            sb.append(miref);
        }
        // A "from" value supplied by the caller is kept, and the default is filled in only when
        // the key is absent.
        if (!bundle.containsKey("from")) {
            bundle.putString("from", "identityStatusEntry");
        }
        // The same address is stored in the bundle under "url" and also passed as the deeplink
        // target.
        bundle.putString("url", sb.toString());
        DeeplinkUtils.openDeeplink(starter.getContext(), null, sb.toString(), null, bundle);
        TraceMachine.exit(17500);
    }

    @Override
    public boolean available(Context context) {
        return true;
    }

    @Override
    public String getId() {
        return entryId;
    }
}
