package com.xiaomi.jr.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A windowless activity that starts an account screen (add account, sign in, choose account) for
 * result and hands the result to AccountManager, so the screen can be started from any context.
 */
public class AccountResultActivity extends Activity {
    private static final String EXTRA_INTENT = "com.xiaomi.jr.account.extra.INTENT";
    private static final String EXTRA_REQUEST_CODE = "com.xiaomi.jr.account.extra.REQUEST_CODE";

    public static void startForResult(Context context, Intent intent, int requestCode) {
        Intent host = new Intent(context, AccountResultActivity.class)
                .putExtra(EXTRA_INTENT, intent)
                .putExtra(EXTRA_REQUEST_CODE, requestCode);
        if (!(context instanceof Activity)) {
            host.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(host);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The screen was started before a recreation; its result still comes here.
            return;
        }
        Intent intent = getIntent().getParcelableExtra(EXTRA_INTENT);
        int requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        if (intent == null) {
            AccountManager.get().onAccountResult(requestCode, RESULT_CANCELED, null);
            finish();
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        AccountManager.get().onAccountResult(requestCode, resultCode, data);
    }
}
