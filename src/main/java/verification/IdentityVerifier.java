package verification;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.norlatix.common.data.Session;
import com.norlatix.wallet.model.identity.VerifyParams;
import com.xiaomi.jr.genericverification.GenericVerification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies that the user is the person of the parameters (name and ID number) with a face check.
 * The check's end comes back to the fragment as the result of {@code requestCode}: RESULT_OK with
 * "verifyResult", a JSON object whose "errcode" is 0 when the check passed, else the reason in
 * "errDesc".
 */
public class IdentityVerifier {
    private final Session mSession;

    public interface Callback {
        /** Whether the verification could start. */
        void onResult(boolean started);
    }

    public IdentityVerifier(Session session) {
        mSession = session;
    }

    public void verify(Fragment fragment, int requestCode, VerifyParams params, Callback callback) {
        Activity activity = fragment.getActivity();
        if (activity == null || params == null) {
            callback.onResult(false);
            return;
        }
        GenericVerification.startFaceVerify(activity, params.mUserName, params.mIdCard, null, mSession.getUserId(),
                params.mRequestData, null, params.mFrom, (appContext, result, errorDesc) -> {
                    JSONObject verifyResult = new JSONObject();
                    try {
                        boolean passed = result != null && TextUtils.isEmpty(errorDesc);
                        verifyResult.put("errcode", passed ? 0 : 2);
                        verifyResult.put("errDesc", passed ? result.desc : errorDesc);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    if (fragment.isAdded()) {
                        fragment.onActivityResult(requestCode, Activity.RESULT_OK,
                                new Intent().putExtra("verifyResult", verifyResult.toString()));
                    }
                });
        callback.onResult(true);
    }
}
