/*
 * Stand-in for the outside account SDK's passport requests, answered on this machine against the
 * accounts in Android's own AccountManager (no passport server here). Setting a password needs a
 * signed-in account that has none yet, a non-empty password, and proof: the account's stored
 * "passportapi" service token, or else a phone ticket, which is the last code sent to the phone.
 * No SMS leaves the machine: the code goes to the log, and at most 5 are sent per account.
 */
package com.xiaomi.passport.request;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.core.account.AccountSdk;
import com.xiaomi.core.account.data.PassportInfo;
import com.xiaomi.core.account.data.SetPasswordParams;
import com.xiaomi.passport.utils.AccountHelper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class PassportRequests {
    private static final String TAG = "PassportRequests";
    private static final int SEND_LIMIT = 5;
    private static final Map<String, String> sCodes = new HashMap<>();
    private static final Map<String, Integer> sSends = new HashMap<>();

    public enum ErrorCode {
        ERROR_INVALID_PARAMS,
        ERROR_NO_ACCOUNT,
        ERROR_UNKNOWN
    }

    public interface SetPasswordCallback {
        void onSuccess(String passToken);

        void onPasswordAlreadySet();

        void onInvalidPhoneTicket();

        void onAuthFailed();

        void onError(ErrorCode error, String reason);
    }

    public interface SendVerifyCodeCallback {
        void onSuccess(String tk);

        void onReachLimit();

        void onError(ErrorCode error, String reason);
    }

    /** Why a request was refused: one of the callbacks, or an error code. */
    private static final class Refusal extends Exception {
        final String kind;
        final ErrorCode code;

        Refusal(String kind, ErrorCode code, String reason) {
            super(reason);
            this.kind = kind;
            this.code = code;
        }
    }

    public PassportFuture<String> setPassword(SetPasswordParams params, SetPasswordCallback callback) {
        return PassportFuture.start(() -> {
            AccountManager am = AccountManager.get(AccountSdk.getApplication());
            Account account = account(params.userId);
            if (TextUtils.isEmpty(params.password)) {
                throw new Refusal(null, ErrorCode.ERROR_INVALID_PARAMS, "empty password");
            }
            if (am.getPassword(account) != null) {
                throw new Refusal("already set", null, null);
            }
            if (params.serviceToken != null) {
                if (!params.serviceToken.equals(am.peekAuthToken(account, "passportapi"))) {
                    throw new Refusal("auth failed", null, null);
                }
            } else {
                synchronized (sCodes) {
                    if (params.phoneTicket == null || !params.phoneTicket.equals(sCodes.remove(account.name))) {
                        throw new Refusal("phone ticket", null, null);
                    }
                }
            }
            am.setPassword(account, params.password);
            // Unlike the SDK, whose pass token comes from the passport server, this stub's pass
            // token is a new random UUID.
            return UUID.randomUUID().toString();
        }, future -> {
            try {
                callback.onSuccess(future.get());
            } catch (ExecutionException | InterruptedException e) {
                Refusal refusal = refusal(e);
                if ("already set".equals(refusal.kind)) {
                    callback.onPasswordAlreadySet();
                } else if ("auth failed".equals(refusal.kind)) {
                    callback.onAuthFailed();
                } else if ("phone ticket".equals(refusal.kind)) {
                    callback.onInvalidPhoneTicket();
                } else {
                    callback.onError(refusal.code, refusal.getMessage());
                }
            }
        });
    }

    public PassportFuture<String> sendPhoneVerifyCode(PassportInfo passportInfo, String serviceId,
            SendVerifyCodeCallback callback) {
        return PassportFuture.start(() -> {
            Account account = account(passportInfo != null ? passportInfo.userId : null);
            synchronized (sCodes) {
                int sends = sSends.containsKey(account.name) ? sSends.get(account.name) : 0;
                if (sends >= SEND_LIMIT) {
                    throw new Refusal("limit", null, null);
                }
                sSends.put(account.name, sends + 1);
                // Unlike the SDK, no SMS is sent: the six-digit code is only logged and kept per
                // account name. setPassword accepts it once as the phone ticket and then removes
                // it.
                String code = String.format("%06d", new SecureRandom().nextInt(1000000));
                sCodes.put(account.name, code);
                Log.i(TAG, "SMS to " + account.name + " for " + serviceId + ": code " + code);
            }
            return UUID.randomUUID().toString();
        }, future -> {
            try {
                callback.onSuccess(future.get());
            } catch (ExecutionException | InterruptedException e) {
                Refusal refusal = refusal(e);
                if ("limit".equals(refusal.kind)) {
                    callback.onReachLimit();
                } else {
                    callback.onError(refusal.code, refusal.getMessage());
                }
            }
        });
    }

    private static Account account(String userId) throws Refusal {
        Account account = AccountHelper.getXiaomiAccount(AccountSdk.getApplication());
        if (account == null || !account.name.equals(userId)) {
            throw new Refusal(null, ErrorCode.ERROR_NO_ACCOUNT, "no account " + userId);
        }
        return account;
    }

    private static Refusal refusal(Exception e) {
        Throwable cause = e.getCause();
        return cause instanceof Refusal ? (Refusal) cause
                : new Refusal(null, ErrorCode.ERROR_UNKNOWN, String.valueOf(cause != null ? cause : e));
    }
}
