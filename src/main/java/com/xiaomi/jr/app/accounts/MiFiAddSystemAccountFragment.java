/*
 * Shows a bottom-sheet dialog that offers the system account. It fills in the account name from
 * the system manager, loads the user name and avatar asynchronously, and shows agreement links
 * under a title built from the app name. Clicks and dialog cancel go to an AddAccountCallback,
 * which is set by setCallback or taken from a host activity that implements it, and which is
 * cleared on destroy. System login goes ahead only once the agreement box is checked.
 */
package com.xiaomi.jr.app.accounts;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo;
import com.xiaomi.jr.R;
import com.xiaomi.jr.account.AvatarLoader;
import com.xiaomi.jr.common.utils.AsyncTaskUtils;
import com.xiaomi.jr.common.utils.BuildFlags;
import com.xiaomi.jr.common.utils.UserNameProvider;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.passport.accountmanager.IXiaomiAccountManager;
import com.xiaomi.jr.app.utils.LinkSpanHelper;

public class MiFiAddSystemAccountFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private static final String TAG = "AddSystemAccountFragment";

    private TextView systemAccountNameView;
    private TextView systemAccountIdView;
    private TextView userAgreementView;
    private CheckBox agreementCheckBox;
    private TextView dialogTitleView;
    private AddAccountCallback callback;
    /**
     * Keeps avatar loads from overlapping. It stays true after a success so later resumes skip the
     * load, and it is reset on a null drawable so the next resume retries.
     */
    private boolean avatarLoading;

    private void initViews(View contentView) {
        contentView.findViewById(R.id.system_login_button).setOnClickListener(this);
        contentView.findViewById(R.id.start_signin_button).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_signin_button).setOnClickListener(this);
        this.systemAccountNameView = contentView.findViewById(R.id.system_account_view);
        this.systemAccountIdView = contentView.findViewById(R.id.system_account_id_view);
        this.userAgreementView = contentView.findViewById(R.id.add_account_user_agreement);
        this.agreementCheckBox = contentView.findViewById(R.id.add_account_user_agreement_checkbox);
        this.dialogTitleView = contentView.findViewById(R.id.add_account_dialog_title);
        // Both use the views found above, so they must run after them.
        setupAgreementText();
        loadAccountInfo();
    }

    private void loadAvatar() {
        if (avatarLoading) {
            return;
        } else {
            avatarLoading = true;
        }
        Resources resources = requireContext().getResources();
        // The avatar is sized in pixels from a dimension resource.
        int size = resources.getDimensionPixelSize(R.dimen.mifi_account_avatar_size);
        AvatarLoader.load(size, new AvatarLoader.Callback() {
            @Override
            public void onAvatarLoaded(Drawable drawable) {
                // Skips the result if the fragment is no longer attached.
                if (getContext() != null) {
                    if (drawable != null) {
                        // The view is updated on the main thread, and the drawable is placed above
                        // the name text.
                        AsyncTaskUtils.runOnMainThread(() -> systemAccountNameView.setCompoundDrawables(null, drawable, null, null));
                    } else {
                        avatarLoading = false;
                    }
                }
            }
        });
    }

    private void loadAccountInfo() {
        Activity activity = getActivity();
        // Nothing is loaded when the host activity is missing or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Context appContext = activity.getApplicationContext();
        IXiaomiAccountManager accountManager = AccountManagerFactory.getAccountManager(appContext, true);
        Account account = accountManager.getXiaomiAccount();
        String phoneNumber = (account != null) ? account.name : null;
        // A missing account or an empty name counts as invalid and cancels through the callback.
        boolean isValidate = !TextUtils.isEmpty(phoneNumber);
        if (isValidate) {
            systemAccountIdView.setText(phoneNumber);
            // The user info comes from the system manager in the background; the name view is only
            // changed if a non-empty user name comes back.
            AsyncTaskUtils.runAsync(() -> (XiaomiUserCoreInfo) AccountManagerFactory.getAccountManager(appContext, true)
                    .getUserInfo(null, null).getResult(), info -> {
                if (info != null && !TextUtils.isEmpty(info.userName)) {
                    String userNameHint = info.userName;
                    systemAccountNameView.setText(userNameHint);
                }

            });
        } else {
            BuildFlags.w(TAG, "WARNING: The system account should not be unavailable.");
            if (callback != null) {
                callback.onCancel();
            }
        }


    }

    /**
     * Needs an attached activity and the views from initViews. The two account-protocol addresses
     * take the current locale and the two app-agreement addresses take the package name, and all
     * four are passed in that order to the format string.
     */
    public void setupAgreementText() {
        Activity activity = getActivity();
        String packageName = activity.getPackageName();
        String appName = UserNameProvider.getAppName(getActivity());
        String locale = activity.getResources().getConfiguration().locale.toString();
        String privacyPolicyUrl = String.format("https://account.example/about/protocol/privacy?_locale=%s", locale);
        String userAgreementUrl = String.format("https://account.example/about/protocol/agreement?_locale=%s", locale);
        String agreementUrl = String.format("https://finance.example/uc/s/app_setting/agreements/agreement_latest.html?app=%s&_external=true&from=%s", packageName, "account_login");
        String privacyUrl = String.format("https://finance.example/uc/s/app_setting/agreements/privacy_latest.html?app=%s&_external=true&from=%s", packageName, "account_login");

        String agreementString = activity.getString(R.string.user_agreement_hint_3rd_app, agreementUrl, privacyUrl, privacyPolicyUrl, userAgreementUrl);
        userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        // Links open through DeeplinkUtils.openExternalUrl; LinkMovementMethod above makes them
        // clickable.
        CharSequence htmlString = LinkSpanHelper.fromHtmlWithLinks(activity, agreementString, null, false, (view, url) -> DeeplinkUtils.openExternalUrl(view.getContext(), url));
        userAgreementView.setText(htmlString);
        dialogTitleView.setText(activity.getString(R.string.mifi_account_welcome_dialog_title, appName));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // A host that implements the callback replaces any callback set earlier.
        if (activity instanceof AddAccountCallback) {
            setCallback((AddAccountCallback) activity);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onCancel();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every branch checks callback for null, because onDestroy clears it.
        switch (v.getId()) {
            case R.id.start_signin_button:
                if (callback != null) {
                    callback.onStartSignIn();
                }
                break;
            case R.id.cancel_signin_button:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            case R.id.system_login_button:
                // System login is blocked with a toast until the agreement is checked.
                boolean isChecked = agreementCheckBox.isChecked();
                if (isChecked) {
                    if (callback != null) {
                        callback.onSystemLoginClicked();
                    }
                } else {
                    Toast.makeText(requireContext(), R.string.mifi_account_error_user_agreement_error, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Each click is reported to the analytics helper after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The default dialog is created and then dropped; a MifiBottomSheetDialog with the
        // passport theme is returned instead.
        super.onCreateDialog(savedInstanceState);
        return new MifiBottomSheetDialog(getContext(), R.style.PassportTheme_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mifi_account_fg_add_system_login, container, false);
    }

    @Override
    public void onDestroy() {
        // Clearing the callback stops a destroyed fragment from calling into the activity.
        this.callback = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar load is retried on each resume until one succeeds.
        loadAvatar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound and filled only once the layout exists.
        initViews(view);
    }

    public void setCallback(AddAccountCallback callback) {
        this.callback = callback;
    }

    public interface AddAccountCallback {
        void onSystemLoginClicked();

        void onStartSignIn();

        void onCancel();
    }
}
