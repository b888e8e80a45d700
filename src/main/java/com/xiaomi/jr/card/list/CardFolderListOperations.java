/*
 * Carries out user actions on a single card: opening it, setting or clearing it as the default
 * (favourite) card, and deleting it. Each action calls the credential API asynchronously through
 * Retrofit. It reports to the hosting screen's OperationListener with onStateStart before the
 * request and onStateResult when it ends. A failure shows a toast and is logged through
 * CardFolderStat under the folder name. A success sends two local broadcasts so the list screens
 * reload. Opening an ID card first passes through a camera-permission aspect and may fetch a
 * detection license on a worker thread before ID detection starts.
 */
package com.xiaomi.jr.card.list;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.supportlite.app.Activity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.add.CardAdditionActivity;
import com.xiaomi.jr.card.credential.CredentialApiHolder;
import com.xiaomi.jr.card.credential.CredentialCrypto;
import com.xiaomi.jr.card.detect.IDCardDetectActivity;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.model.CardSummaryRecord;
import com.xiaomi.jr.card.securestore.CardFolderStat;
import com.xiaomi.jr.common.utils.DeviceUtils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.dialog.AlertDialogs;
import com.xiaomi.jr.http.model.ApiResponse;
import com.xiaomi.jr.permission.NeedPermission;
import com.xiaomi.jr.permission.PermissionAspect;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import idcard.detect.sdk.SdkDetector;
import idcard.quality.LicenseManager;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class CardFolderListOperations {
    /**
     * Local broadcast action that notifyCardChanged sends together with ACTION_CARD_FOLDER_REFRESH
     * after each successful change.
     */
    public static final String RELOAD_FLUTTER_ACTION = "com.xiaomi.jr.card_folder.reload_flutter";
    /**
     * The public result codes share the values 0, 1 and 2 with the private codes below, so
     * showCardError maps either set to the same toasts.
     */
    public static final int RESULT_CARD_NOT_FOUND = 0;
    public static final int RESULT_NETWORK_ERROR = 1;
    public static final int RESULT_UNDEFINED_ERROR = 2;

    /**
     * Request codes for startActivityForResult: the card edit screen uses REQUEST_ADD_CARD, and ID
     * detection uses REQUEST_DETECT_ID.
     */
    public static final int REQUEST_ADD_CARD = 4096;
    public static final int REQUEST_DETECT_ID = 8192;

    private static final int CARD_NOT_FOUND_CODE = 0;
    private static final int NETWORK_ERROR_CODE = 1;
    private static final int UNDEFINED_ERROR_CODE = 2;
    /**
     * Server code carried by a rejected response when the card no longer exists; it selects the
     * card-not-found toast.
     */
    private static final int CARD_NOT_FOUND_SERVER_CODE = 202;
    private static final String DELETE_DIALOG_TAG = "card_folder_list_options_delete_card_dialog";
    private static final String ADD_FAV_DIALOG_TAG = "card_folder_list_options_add_to_fav_dialog";

    /**
     * Implemented by the hosting screen. The type argument comes from this class: deleteCard
     * passes 2 and addToFavorite passes 0. Each onStateStart is followed by one onStateResult from
     * that request's callback.
     */
    public interface OperationListener {
        void onStateStart(int type);

        void onStateResult(int type, boolean succeeded);
    }

    private OperationListener listener;
    private String folderName;

    /**
     * folderName serves both as the page name and as the label for CardFolderStat exception logs.
     */
    public CardFolderListOperations(OperationListener listener, String folderName) {
        this.listener = listener;
        this.folderName = folderName;
    }

    public String getPageName() {
        return folderName;
    }

    /**
     * Checks that the card still exists on the server before acting. A transport failure shows the
     * network error. A rejection with CARD_NOT_FOUND_SERVER_CODE shows card-not-found, and any
     * other rejection shows the undefined error.
     */
    public void onCardOption(Activity context, CardSummary summary) {
        // The existence check is asynchronous, so the actual action starts inside its callback.
        // Any exception there, including a reflection failure, is rethrown unchecked through
        // sneakyThrow.
        checkCardExists(context, summary, (succeeded, exists, errorCode) -> {
            try {
                if (!succeeded) {
                    showCardError(context, RESULT_NETWORK_ERROR);
                    return;
                }
                if (!exists) {
                    if (errorCode == CARD_NOT_FOUND_SERVER_CODE) {
                        showCardError(context, RESULT_CARD_NOT_FOUND);
                    } else {
                        showCardError(context, RESULT_UNDEFINED_ERROR);
                    }
                    return;
                }
                // ID cards go to camera detection; every other card type opens
                // CardAdditionActivity in EDIT_OTHER mode with the summary attached.
                if (summary.isIdCard()) {
                    // d() is called through the permission aspect, which requests the camera permission first
                    JoinPoint joinPoint = Factory.makeJP(scanJoinPoint, this, this, context, summary);
                    PermissionAspect aspect = PermissionAspect.aspectOf();
                    Object[] closureState = {this, this, context, summary, joinPoint};
                    // The closure stores the receiver, context, summary and join point, so that
                    // when the aspect lets the call proceed, ScanClosure.run can pass them to
                    // runScanCard and from there to d.
                    org.aspectj.lang.ProceedingJoinPoint proceedingJoinPoint = new ScanClosure(closureState).linkClosureAndJoinPoint(4112);
                    Annotation annotation = cachedAnnotation;
                    // The NeedPermission annotation of d is read by reflection on first use only
                    // and is then kept in a static field shared by every instance.
                    if (annotation == null) {
                        annotation = CardFolderListOperations.class.getDeclaredMethod("d", Activity.class, CardSummary.class)
                                .getAnnotation(NeedPermission.class);
                        cachedAnnotation = annotation;
                    }
                    aspect.aroundCallNeedPermissionMethod(proceedingJoinPoint, (NeedPermission) annotation);
                } else {
                    Intent intent = new Intent(context, CardAdditionActivity.class);
                    intent.putExtra("key_card_info", summary);
                    intent.putExtra("key_card_type", CardAdditionActivity.AdditionMode.EDIT_OTHER);
                    DeeplinkUtils.startActivityForResult(context, intent, REQUEST_ADD_CARD);
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        });
    }

    /**
     * Called from ScanClosure.run with the arguments stored in the closure; it forwards the
     * context and summary to target.d.
     */
    static final void runScanCard(CardFolderListOperations operations, CardFolderListOperations target,
            Activity context, CardSummary summary, JoinPoint joinPoint) {
        target.d(context, summary);
    }

    // Looked up by name through reflection in onCardOption.
    @NeedPermission(Manifest.permission.CAMERA)
    public void d(Activity context, CardSummary summary) {
        // Kept in a field because startGetLicense reads it on the worker thread. A positive expire
        // time opens detection at once. If reading it throws, the value counts as 0 and the
        // license is fetched in the background instead.
        licenseChecker = new LicenseManager(context);
        long expireTime;
        try {
            expireTime = licenseChecker.getExpireTime();
        } catch (Throwable e) {
            e.printStackTrace();
            expireTime = 0;
        }
        if (expireTime > 0) {
            openIdCardDetect(context, summary);
        } else {
            // Fetching the license is network work, so it runs off the main thread. Any exception
            // there is only printed, and detection then does not open.
            new Thread(() -> {
                try {
                    startGetLicense(context, summary);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * A null summary starts detection without a card id; otherwise the card's credentialId goes in
     * under key_card_id. The result comes back to the activity under REQUEST_DETECT_ID.
     */
    private void openIdCardDetect(Context context, CardSummary summary) {
        Intent startIntent = new Intent(context, IDCardDetectActivity.class);
        if (summary != null) {
            startIntent.putExtra("key_card_id", summary.credentialId);
        }

        DeeplinkUtils.startActivityForResult(context, startIntent, REQUEST_DETECT_ID);
    }

    /**
     * Runs on the worker thread started by d and uses the LicenseManager that d stored. When the
     * device id is null or empty it falls back to getFallbackDeviceId. After the fetch it reads
     * the expire time again: only a positive value opens detection, posted to the UI thread
     * because starting an activity must happen there.
     */
    private void startGetLicense(Activity context, CardSummary summary) {
        SdkDetector licenseManager = new SdkDetector(context, true);
        licenseManager.setLicenseManager(this.licenseChecker);

        String deviceId = DeviceUtils.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.getFallbackDeviceId(context);
        }
        licenseManager.fetchLicense(this.licenseChecker.getContext(deviceId));

        if (this.licenseChecker.getExpireTime() > 0) {
            context.runOnUiThread(() -> openIdCardDetect(context, summary));
        }
    }

    /**
     * Assigned in d before any read; it stays null until the first ID card is opened.
     */
    private LicenseManager licenseChecker;

    /**
     * Asks before deleting. The delete listener is passed in the slot paired with the ok text, and
     * the cancel slot gets null, so only confirming deletes. The tag identifies the dialog.
     */
    public void confirmDelete(Context context, CardSummary summary) {
        AlertDialogs.show(context, null,
                context.getString(R.string.card_folder_delete_dialog_title), false, true,
                context.getString(R.string.card_folder_delete_dialog_cancel),
                context.getString(R.string.card_folder_delete_dialog_ok),
                null, (dialog, which) -> {
                    deleteCard(context, summary);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }, DELETE_DIALOG_TAG);
    }

    /**
     * Toggles the default flag. A card that is already default is cleared at once. For any other
     * card, the user is asked first if some card is already default; otherwise the card is set
     * directly. For example, in [A default, B] a tap on B opens the dialog, while in [A, B] with
     * no default B is set at once. With no list at hand the list is fetched, and a failed fetch
     * does nothing, not even a toast.
     */
    public void showCardOptions(Context context, CardSummary summary, ArrayList<CardSummary> cards) {
        if (!summary.defaultCredential) {
            if (cards == null || cards.isEmpty()) {
                loadFolderCards((ret, hasDefault) -> {
                    if (ret) {
                        return;
                    }
                    if (hasDefault) {
                        showAddToFavDialog(context, summary);
                    } else {
                        addToFavorite(context, summary);
                    }
                });
            } else if (hasDefaultCard(cards)) {
                showAddToFavDialog(context, summary);
            } else {
                addToFavorite(context, summary);
            }
        } else {
            addToFavorite(context, summary);
        }
    }

    /**
     * A null or empty list counts as having no default card.
     */
    private boolean hasDefaultCard(ArrayList<CardSummary> summaries) {
        if (summaries != null) {
            for (CardSummary summary: summaries) {
                if (summary.defaultCredential) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showAddToFavDialog(Context context, CardSummary summary) {
        AlertDialogs.show(context, null,
                context.getString(R.string.card_folder_add_to_fav_dialog_message), false, true,
                context.getString(R.string.card_folder_add_to_fav_dialog_ok),
                context.getString(R.string.card_folder_add_to_fav_dialog_cancel),
                (dialog, which) -> {
                    addToFavorite(context, summary);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }, null, ADD_FAV_DIALOG_TAG);
    }

    /**
     * On a rejection, the server error text is logged, and code 202 selects the not-found toast;
     * any other rejection, including a null body, selects the undefined-error toast. In every
     * branch the listener result comes before the toast, and only success sends the refresh
     * broadcasts.
     */
    private void deleteCard(Context context, CardSummary summary) {
        listener.onStateStart(UNDEFINED_ERROR_CODE);
        // The action label is resolved before the request so that both callbacks can log it.
        String action = context.getString(R.string.delete_card);
        CredentialApiHolder.get().deleteCredential(summary.credentialId).enqueue(new Callback<ApiResponse<Boolean>>() {
            @Override
            public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {
                ApiResponse<Boolean> res = response.body();
                if (res == null || !res.isSuccess()) {
                    CardFolderStat.logException(folderName, action, res != null ? res.getError() : null);
                    listener.onStateResult(UNDEFINED_ERROR_CODE, false);
                    if (res != null && res.getCode() == CARD_NOT_FOUND_SERVER_CODE)
                        showCardError(context, CARD_NOT_FOUND_CODE);
                    else
                        showCardError(context, UNDEFINED_ERROR_CODE);
                } else {
                    listener.onStateResult(UNDEFINED_ERROR_CODE, true);
                    notifyCardChanged(context);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {
                CardFolderStat.logException(folderName, action, t.getMessage());
                listener.onStateResult(UNDEFINED_ERROR_CODE, false);
                showCardError(context, NETWORK_ERROR_CODE);
            }
        });
    }

    /**
     * Sends the opposite of the card's current flag: a default card is sent false, any other card
     * true. The same flag also picks the remove or add label for the logs. Errors are handled as
     * in deleteCard, and a success also shows a toast.
     */
    private void addToFavorite(Context context, CardSummary summary) {
        boolean isDefault = summary.defaultCredential;
        boolean newDefault = !isDefault;
        String action = context.getString(isDefault ? R.string.remove_from_fav
                : R.string.add_to_fav);
        listener.onStateStart(CARD_NOT_FOUND_CODE);
        CredentialApiHolder.get().setDefaultCredential(summary.credentialId, newDefault).enqueue(new Callback<ApiResponse<Boolean>>() {
            @Override
            public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {
                ApiResponse<Boolean> res = response.body();
                if (res == null || !res.isSuccess()) {
                    CardFolderStat.logException(folderName, action, res != null ? res.getError() : null);
                    listener.onStateResult(CARD_NOT_FOUND_CODE, false);
                    if (res != null && res.getCode() == CARD_NOT_FOUND_SERVER_CODE)
                        showCardError(context, CARD_NOT_FOUND_CODE);
                    else
                        showCardError(context, UNDEFINED_ERROR_CODE);
                } else {
                    listener.onStateResult(CARD_NOT_FOUND_CODE, true);
                    notifyCardChanged(context);
                    Toast.makeText(context, R.string.card_folder_add_to_fav_success, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {
                CardFolderStat.logException(folderName, action, t.getMessage());
                listener.onStateResult(CARD_NOT_FOUND_CODE, false);
                showCardError(context, NETWORK_ERROR_CODE);
            }
        });
    }

    /**
     * Sends two broadcasts, one for each kind of list view: the reload action for
     * RELOAD_FLUTTER_ACTION listeners, then the refresh that every live CardFolderListBaseActivity
     * handles through its ReloadReceiver.
     */
    private void notifyCardChanged(Context context) {
        sendReloadBroadcast(context);
        sendRefreshBroadcast(context);
    }

    private void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(CardFolderListBaseActivity.ACTION_CARD_FOLDER_REFRESH);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendReloadBroadcast(Context context) {
        Intent intent = new Intent(RELOAD_FLUTTER_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Maps 0 to card-not-found, 1 to network error, and any other value, 2 included, to the
     * undefined error.
     */
    private void showCardError(Context context, int code) {
        int msg;
        switch (code) {
            case CARD_NOT_FOUND_CODE:
                msg = R.string.card_folder_card_not_found;
                break;
            case NETWORK_ERROR_CODE:
                msg = R.string.card_folder_network_error;
                break;
            default:
                msg = R.string.card_folder_undefined_error;
                break;
        }

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * succeeded is false only on a transport failure. exists is true only for a successful body.
     * errorCode holds the server code of a rejected body, or 0 when there is none.
     */
    interface CardCheckCallback {
        void onCheckResult(boolean succeeded, boolean exists, int errorCode);
    }

    private void checkCardExists(Context context, CardSummary summary, CardCheckCallback callback) {
        CredentialCrypto.EncryptedKey encryptedKey = CredentialCrypto.createKeyInfo();
        CredentialApiHolder.get().getCredential(encryptedKey.encryptedKey, summary.credentialId).enqueue(new Callback<ApiResponse<CardSummaryRecord>>() {
            @Override
            public void onResponse(Call<ApiResponse<CardSummaryRecord>> call, Response<ApiResponse<CardSummaryRecord>> response) {
                ApiResponse<CardSummaryRecord> res = response.body();
                if (res == null || !res.isSuccess()) {
                    // A null body yields code 0, which onCardOption reports as the undefined
                    // error, not as card-not-found.
                    callback.onCheckResult(true, false, res != null ? res.getCode() : 0);
                } else {
                    callback.onCheckResult(true, true, CARD_NOT_FOUND_CODE);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CardSummaryRecord>> call, Throwable t) {
                callback.onCheckResult(false, false, CARD_NOT_FOUND_CODE);
            }
        });
    }

    /**
     * The NeedPermission annotation of d, filled in on the first ID card option.
     */
    private static Annotation cachedAnnotation;

    /**
     * Static description of the intercepted call, built once at class load so that every join
     * point made in onCardOption can share it.
     */
    private static JoinPoint.StaticPart scanJoinPoint;

    static {
        initPointcuts();
    }

    private static void initPointcuts() {
        Factory factory = new Factory("CardFolderListOperations.java",
                CardFolderListOperations.class);
        scanJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "startGetLicense",
                        "com.xiaomi.jr.card.list.CardFolderListOperations",
                        "com.miui.supportlite.app.Activity:com.xiaomi.jr.card.model.CardSummary",
                        "context:cardSummary", "",
                        "void"), 115);
    }

    /**
     * failed is true for a transport error, a null body or a rejection, and in those cases
     * hasDefault is false.
     */
    interface FolderLoadCallback {
        void onLoadResult(boolean failed, boolean hasDefault);
    }

    /**
     * Fetches the list only to see whether any card is default, so the summaries are not
     * decrypted.
     */
    void loadFolderCards(FolderLoadCallback callback) {
        CredentialCrypto.EncryptedKey encryptedKey = CredentialCrypto.createKeyInfo();
        CredentialApiHolder.get().getCredentialList(encryptedKey.encryptedKey).enqueue(new Callback<ApiResponse<List<CardSummary>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<CardSummary>>> call, Response<ApiResponse<List<CardSummary>>> response) {
                ApiResponse<List<CardSummary>> res = response.body();
                if (res == null || !res.isSuccess()) {
                    callback.onLoadResult(true, false);
                } else {
                    ArrayList<CardSummary> summaries = (ArrayList<CardSummary>) res.getData();
                    boolean hasDefault = hasDefaultCard(summaries);
                    callback.onLoadResult(false, hasDefault);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<CardSummary>>> call, Throwable t) {
                callback.onLoadResult(true, false);
            }
        });
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The method never
        // returns; callers write throw sneakyThrow(...) only to satisfy Java's rules on method
        // exits.
        throw (T) thrown;
    }
}
