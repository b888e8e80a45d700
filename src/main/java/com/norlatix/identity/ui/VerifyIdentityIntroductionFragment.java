/*
 * Shows the identity-verification introduction and answers its caller through the fragment result.
 * doActivityCreated fills in the title, image and summary, adds a skip button only when canCancel
 * is true, and always adds a confirm button; handleArguments sets canCancel from the canCancel
 * argument. Skip returns RESULT_OK with no extras. Confirm returns RESULT_CANCELED with
 * isNeedVerifyIdentity true, which PartnerCheckIdentityStatusFragment treats as the request to
 * start verification. doResume and doPause mark the start and end of the IdentityIntro page for
 * tracking.
 */
package com.norlatix.identity.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.identity.R;
import com.norlatix.wallet.ui.pub.IntroductionFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import tracking.TrackHelper;

public class VerifyIdentityIntroductionFragment extends IntroductionFragment {
    /**
     * Callers read this key from the result bundle; only the confirm button sets it.
     */
    public static final String NEED_VERIFY_IDENTITY_KEY = "isNeedVerifyIdentity";

    @Override
    public void doActivityCreated(Bundle savedInstanceState) {
        ApmTrace.methodEnter(24777);
        super.doActivityCreated(savedInstanceState);

        setTitle(getString(R.string.norlatix_verify_identity_title));
        setIntroImage(R.drawable.norlatix_verify_identity_intro_bg);
        setIntroSummary(R.string.norlatix_verify_identity_introduction_summary);
        // canCancel must already have been set by handleArguments when this runs; otherwise the
        // skip button is left out.
        if (canCancel) {
            setSkipButton(
                    getString(R.string.norlatix_verify_identity_introduction_skip_btn_txt),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            ApmTrace.methodEnter(24766);
                            setResult(Activity.RESULT_OK);
                            finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            ApmTrace.methodExit(24766);
                        }
                    }
            );
        }
        setConfirmButton(
                R.string.norlatix_verify_identity_introduction_confirm_btn_txt,
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ApmTrace.methodEnter(24772);
                        Bundle result = new Bundle();
                        result.putBoolean(NEED_VERIFY_IDENTITY_KEY, true);
                        // The wish to verify is signalled by a cancel code plus the flag, because
                        // RESULT_OK here already means skip.
                        setResult(Activity.RESULT_CANCELED, result);
                        finish();
                        getHostActivity().overridePendingTransition(-1, -1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        ApmTrace.methodExit(24772);
                    }
                }
        );
        ApmTrace.methodExit(24777);
    }

    @Override
    public void doResume() {
        ApmTrace.methodEnter(24778);
        super.doResume();
        TrackHelper.pageStart(getHostActivity(), "IdentityIntro");
        ApmTrace.methodExit(24778);
    }

    @Override
    public void doPause() {
        ApmTrace.methodEnter(24780);
        super.doPause();
        TrackHelper.pageEnd(getHostActivity(), "IdentityIntro");
        ApmTrace.methodExit(24780);
    }

    @Override
    protected void handleArguments(Bundle args) {
        ApmTrace.methodEnter(24776);
        super.handleArguments(args);

        if (args != null) {
            canCancel = args.getBoolean("canCancel", false);
        }
        ApmTrace.methodExit(24776);
    }

    /**
     * The initializer runs at construction, before any lifecycle call, so the skip button stays
     * hidden unless the arguments say otherwise.
     */
    private boolean canCancel = false;
}
