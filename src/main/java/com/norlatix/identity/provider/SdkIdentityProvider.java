/*
 * Answers content queries for the caller's identity-verification status with a one-row cursor of
 * errorCode, errorDesc and identityStatus. query first checks the CtaManager agreement and a
 * signed-in account. It then serves the status that IdentityStatusStore cached for the current
 * Session when no refresh is needed. Otherwise it publishes a fresh ResultFuture in statusFuture,
 * and queryIdentityStatus sends the caller's package name, signature digest and the URI's last
 * segment to IdentityStatusApi. The response callback caches the result and completes the future,
 * which query waits on for up to QUERY_TIMEOUT_MS.
 */
package com.norlatix.identity.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.norlatix.common.account.AccountUtils;
import com.norlatix.common.base.BaseContentProvider;
import com.norlatix.common.base.ResultFuture;
import com.norlatix.common.data.DataUtils;
import com.norlatix.common.data.Session;
import com.norlatix.common.data.SessionManager;
import com.norlatix.common.http.ApiFactory;
import com.norlatix.common.http.BaseResponse;
import com.norlatix.common.http.ResponseCallback;
import com.norlatix.common.task.TaskRunner;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.identity.data.IdentityStatusResult;
import com.xiaomi.jr.scaffold.cta.CtaManager;
import api.IdentityStatusApi;
import store.IdentityStatusStore;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class SdkIdentityProvider extends BaseContentProvider {
    private static final String LOG_TAG = "SdkIdentityProvider";

    private static final String PROVIDER_AUTHORITY = "com.norlatix.identity.provider";
    private static final int MATCH_IDENTITY_STATUS = 0;
    /**
     * The caller's name and signature are sent with the request only when the calling UID owns
     * this package name; for every other caller both are sent as empty strings.
     */
    private static final String SECURITY_CENTER_PACKAGE = "com.miui.securitycenter";

    // column names for Cursor
    private static final String[] PROJECTION_COLUMNS = {
        "errorCode",
        "errorDesc",
        "identityStatus"
    };

    /**
     * Milliseconds that query blocks for the network result; on expiry the TimeoutException falls
     * into the generic catch and the row reports code 1.
     */
    private static final int QUERY_TIMEOUT_MS = 3000;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(PROVIDER_AUTHORITY,
                "identity_status/miref/*",
                MATCH_IDENTITY_STATUS);
    }

    /**
     * Hands the current request's future from query to queryIdentityStatus; it is written and read
     * inside one synchronized block, so each request captures its own future even if a later query
     * replaces the field.
     */
    private ResultFuture<Integer> statusFuture;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // matchUri throws IllegalArgumentException for an unknown URI, so unmatched input raises
        // an exception rather than producing a cursor.
        int match = matchUri(uri);
        if (match != MATCH_IDENTITY_STATUS) {
            return null;
        }

        // Error codes in the returned row are 5 for no agreement, 4 for no account, 0 for success
        // and 1 for a failure while waiting; identityStatus is 1 verified, 0 not verified and -1
        // unknown.
        if (!CtaManager.isAgreed()) {
            // CTA not passed
            return buildCursor(5,
                    "network error",
                    -1);
        }
        if (AccountUtils.getXiaomiAccount() == null) {
            // not login
            return buildCursor(4,
                    "account error",
                    -1);
        }

        Session session = SessionManager.getSession(getContext());

        // The cached path answers without a network call or any waiting.
        if (!IdentityStatusStore.needQuery(session)) {
            // no need to query
            boolean result = IdentityStatusStore.isIdVerified(session);
            return buildCursor(0,
                    "query success",
                    result ? 1 : 0);
        }

        ResultFuture<Integer> future = new ResultFuture<>();
        // query waits on its local reference, not the field, so a concurrent query overwriting
        // statusFuture does not change what this call receives.
        synchronized (this) {
            statusFuture = future;
            queryIdentityStatus(session, uri.getLastPathSegment());
        }

        try {
            // Blocks the calling thread until the callback sets 1 or 0; setException instead makes
            // get throw ExecutionException.
            return buildCursor(0,
                    "query success",
                    future.get(QUERY_TIMEOUT_MS, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "query InterruptedException", e);
            return buildCursor(1,
                    "interrupt exception" + e.toString(),
                    -1);
        } catch (ExecutionException e) {
            Log.e(LOG_TAG, "query ExecutionException", e);
            return buildCursor(1,
                    "execution exception" + e.toString(),
                    -1);
        } catch (Exception e) {
            Log.e(LOG_TAG, "query Exception", e);
            return buildCursor(1,
                    "execution" + e.toString(),
                    -1);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

    private static int matchUri(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        Log.v(LOG_TAG, "uri=" + uri + ", match is " + match);

        return match;
    }

    /**
     * Returns the caller's package info with signatures only when the calling UID includes
     * SECURITY_CENTER_PACKAGE, and otherwise null; a failed lookup is logged and also yields null.
     * It is reached synchronously from query, so Binder.getCallingUid still reports the client's
     * UID.
     */
    private PackageInfo getCallingPackageInfo() {
        int callingUid = Binder.getCallingUid();
        String packageName = findSecurityCenterPackage(getContext(), callingUid);

        PackageInfo packageInfo = null;

        if (!TextUtils.isEmpty(packageName)) {
            try {
                packageInfo = getContext().getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(LOG_TAG, "getIdentityStatusAsync for package:" + packageName + "failed", e);
            }
        } else {
            Log.d(LOG_TAG, "packageName is null callingUid:" + callingUid);
        }

        return packageInfo;
    }

    private void queryIdentityStatus(Session session, String miref) {
        // Copied into a final local so the asynchronous callback completes this request's future
        // regardless of later writes to statusFuture.
        final ResultFuture<Integer> future = statusFuture;
        LogUtils.log(LOG_TAG, "start query identity status : " + miref);

        PackageInfo packageInfo = getCallingPackageInfo();
        String callingPackageName = "";
        String callingPackageSign = "";
        if (packageInfo != null) {
            callingPackageName = packageInfo.packageName;
            Signature[] signs = packageInfo.signatures;
            if (signs != null && signs.length > 0) {
                // Only the first signature is used: its char form goes through DataUtils.digest
                // and the result is sent as callingPackageSign.
                String sign = String.valueOf(signs[0].toChars());
                callingPackageSign = DataUtils.digest(sign);
            }
        }

        // TaskRunner runs the request asynchronously; the callbacks below are what complete the
        // future that query waits on.
        TaskRunner.enqueue(ApiFactory.create(IdentityStatusApi.class)
                .getIdentityStatus(callingPackageName, callingPackageSign, miref), new ResponseCallback(getContext()) {
                    @Override
                    protected void handleSuccess(BaseResponse response) {
                        handleIdentityStatus((IdentityStatusResult) response);
                    }

                    protected void handleIdentityStatus(IdentityStatusResult result) {
                        super.handleSuccess(result);

                        LogUtils.log(LOG_TAG, "query identity status success");

                        // The result is cached before the future completes, so a later query for
                        // this session can be answered from IdentityStatusStore without a request.
                        IdentityStatusStore.saveIdVerified(session, result.mIsIdVerified);

                        future.set(result.mIsIdVerified ? 1 : 0);
                    }

                    @Override
                    protected void handleError(int errorCode, String errorMessage, Throwable error) {
                        super.handleError(errorCode, errorMessage, error);

                        LogUtils.logError(LOG_TAG, "query identity status failed code : " + errorCode + " ; desc : " + errorMessage, error);

                        // Wrapping the throwable makes future.get throw ExecutionException, which
                        // query reports as code 1.
                        future.setException(new Exception(error));
                    }
                });
    }

    private String findSecurityCenterPackage(Context context, int callingUid) {
        PackageManager pm = context.getPackageManager();
        // getPackagesForUid returns null for an unknown UID, and a shared UID can map to several
        // packages, so each one is checked.
        String[] packages = pm.getPackagesForUid(callingUid);
        if (packages == null) {
            return null;
        }

        for (String pkg : packages) {
            if (TextUtils.equals(pkg, SECURITY_CENTER_PACKAGE)) {
                return pkg;
            }
        }

        return null;
    }

    private MatrixCursor buildCursor(int errorCode, String errorDesc,
                                     int status) {
        // Always a single row in PROJECTION_COLUMNS order; the projection, selection and sort
        // arguments passed to query are not used.
        MatrixCursor c = new MatrixCursor(PROJECTION_COLUMNS);
        c.addRow(
                new Object[]{
                        errorCode,
                        errorDesc,
                        status
                });
        return c;
    }
}
