package com.norlatix.wallet.helper;

import android.content.Context;

import com.norlatix.common.data.AccountInfo;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.scaffold.config.BackendClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshes the signed-in user's wallet account (AccountInfo) from the backend:
 * GET {@link #ACCOUNT_INFO_PATH}/&lt;user id&gt;, a JSON object whose "isVerified" is the
 * verification state. One request at a time per helper; cancel() drops the pending answer.
 */
public class NorlatixHelper {
    /** WalletApi.apiUserAccountInfo. */
    public static final String ACCOUNT_INFO_PATH = "api/user/account/info";

    public interface Callback {
        void onSuccess();

        void onFailure(int errorCode, String errorDesc, Throwable t);
    }

    private final Context context;
    private int cancelCount;

    public NorlatixHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Answers on the main thread: onSuccess after AccountInfo is updated, else onFailure with the
     * HTTP status (BackendClient.NO_RESPONSE when none came) or -1 for a body that is not the
     * expected JSON. Nobody signed in fails at once.
     */
    public void request(Callback callback) {
        final int requestCancelCount = cancelCount;
        String userId = AccountManager.getUserId();
        if (userId == null) {
            callback.onFailure(-1, "not logged in", null);
            return;
        }
        BackendClient.get(ACCOUNT_INFO_PATH + "/" + userId, 0, (status, body) -> {
            if (requestCancelCount != cancelCount) {
                return;
            }
            if (status != 200) {
                callback.onFailure(status, body, null);
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                AccountInfo.get(userId).setVerified(json.optBoolean("isVerified", false));
                callback.onSuccess();
            } catch (JSONException e) {
                callback.onFailure(-1, "bad account info", e);
            }
        });
    }

    /** The answer of a request in flight is dropped; no callback runs. */
    public void cancel() {
        cancelCount++;
    }
}
