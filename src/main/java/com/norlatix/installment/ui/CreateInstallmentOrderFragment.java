/*
 * Shows a loading state while the presenter works on the order, then ends in one of two branches.
 * The presenter reports back through the View2 callbacks. showMessage opens a dialog whose button
 * starts the pay-order activity under REQUEST_CODE_PAY. showOrderDetail pushes
 * InstallmentListFragment under REQUEST_CODE_LIST. Back press, errors and any result that comes
 * back all set a result on this page and call finish. The overridden finish also copies the
 * presenter's process id into the session record, so that step runs on every exit path.
 */
package com.norlatix.installment.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.norlatix.common.base.FragmentAnimator;
import com.norlatix.sdk.common.base.IPresenter;
import com.norlatix.common.component.SimpleDialogFragment;
import com.norlatix.common.data.ImageLoader;
import com.norlatix.common.ui.pub.BasePaymentFragment;
import com.norlatix.counter.data.PayResults;
import com.norlatix.installment.R;
import com.norlatix.installment.ui2.CreateOrderPresenter;
import com.norlatix.installment.ui2.OrderContract;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CreateInstallmentOrderFragment extends BasePaymentFragment
        implements OrderContract.View2 {
    private static final String TAG = "installment_createOrder";

    private static final int REQUEST_CODE_LIST = 101;
    private static final int REQUEST_CODE_PAY = 201;

    private static final String ACTION_PAY_ORDER = "com.xiaomi.action.NORLATIX_PAY_ORDER";

    private View mErrorView;
    private ImageView mLoadingView;

    /**
     * Fades the list page in on enter and pop-enter and out on exit and pop-exit; the animators
     * are inflated against the fragment's activity, so they need the fragment to be attached.
     */
    private FragmentAnimator.Factory animatorFactory = new FragmentAnimator.Factory() {
        @Override
        public Animator createAnimator(Fragment fragment, int id) {
            return AnimatorInflater.loadAnimator(fragment.getActivity(), id);
        }

        @Override
        public int getExitResId() {
            return R.animator.norlatix_fragment_fade_exit;
        }

        @Override
        public int getEnterResId() {
            return R.animator.norlatix_fragment_fade_enter;
        }

        @Override
        public int getPopEnterResId() {
            return R.animator.norlatix_fragment_fade_enter;
        }

        @Override
        public int getPopExitResId() {
            return R.animator.norlatix_fragment_fade_exit;
        }
    };

    @Override
    public IPresenter onCreatePresenter() {
        return new CreateOrderPresenter();
    }

    @Override
    public View doInflateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The error view and loading image are kept in fields because later callbacks
        // (showMessage, doActivityCreated) use them after inflation.
        View view = inflater.inflate(R.layout.norlatix_installment_create_order,
                container,
                false);
        mErrorView = view.findViewById(R.id.error_view);
        mLoadingView = (ImageView) view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void doActivityCreated(Bundle savedInstanceState) {
        super.doActivityCreated(savedInstanceState);

        addFlag("jumpbackpoint");

        // The animated loading image comes from the app assets, and the first-frame drawable
        // stands in while it loads.
        ImageLoader.with(getActivity())
                .load("file:///android_asset/norlatix_gif_loading.gif")
                .placeholder(com.norlatix.common.R.drawable.norlatix_loading_first_frame)
                .into(mLoadingView);

        Log.d(TAG, "activity create");
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        super.doActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "handle activity result: requestCode: " + requestCode + ", resultCode: "
                + resultCode);

        // Only results from the list fragment or the pay-order activity are forwarded; any other
        // request code still closes the page, just without setting a result here. A null intent
        // forwards null extras.
        if (requestCode == REQUEST_CODE_LIST || requestCode == REQUEST_CODE_PAY) {
            setResult(resultCode, data != null ? data.getExtras() : null);
        }
        finish();
    }

    @Override
    public void doFragmentResult(int reqCode, int resultCode, Bundle data) {
        super.doFragmentResult(reqCode, resultCode, data);

        Log.d(TAG, "handle fragment result: requestCode: " + reqCode + ", resultCode: "
                + resultCode);

        // Same rule as the activity path, except the result already arrives as a Bundle and is
        // passed on unchanged.
        if (reqCode == REQUEST_CODE_LIST || reqCode == REQUEST_CODE_PAY) {
            setResult(resultCode, data);
        }
        finish();
    }

    @Override
    public void doJumpBackResult(int requestCode, Bundle data) {
        super.doJumpBackResult(requestCode, data);

        Log.d(TAG, "handle jump back, resultCode: " + requestCode + ", data is null: "
                + (data == null));
        // The incoming code is used directly as this page's result code, with its data.
        setResult(requestCode, data);
        finish();
    }

    @Override
    public void doBackPressed() {
        Log.d(TAG, "do back pressed");
        // Back is reported as RESULT_CANCELED with a PayResults bundle built from code 2 and
        // "canceled", so the caller sees the same shape as an error result.
        setResult(Activity.RESULT_CANCELED, PayResults.build(2, "canceled"));
        finish();
    }

    @Override
    public void handleError(int code, String desc, Throwable ex) {
        Log.d(TAG, "handle error, code: " + code + ", desc: " + desc);
        // The description is shown to the user and also returned in the canceled result, together
        // with the presenter's error code.
        showToast(desc);
        setResult(Activity.RESULT_CANCELED, PayResults.build(code, desc));
        finish();
    }

    @Override
    public void showMessage(String message) {
        Log.d(TAG, "show dialog");
        // The error view is hidden so that only the dialog is shown.
        mErrorView.setVisibility(View.GONE);

        SimpleDialogFragment.Builder builder = new SimpleDialogFragment.Builder(1);
        builder.setTitle(getString(R.string.norlatix_honey_tip));
        builder.setMessage(message);
        final SimpleDialogFragment fragment = builder.create();

        // The button starts an activity by action, limited to this app's package, carrying the
        // presenter's current order; its result returns through doActivityResult with
        // REQUEST_CODE_PAY. The dialog is dismissed right after launch.
        fragment.setPositiveButton(R.string.norlatix_installment_use_counter_button_text, (dialog, which) -> {
            Log.d(TAG,"button clicked");
            Intent intent = new Intent(ACTION_PAY_ORDER);
            intent.setPackage(getActivity().getPackageName());
            intent.putExtra("order", ((OrderContract.Presenter) getPresenter()).getOrder());
            startActivityForResult(intent, REQUEST_CODE_PAY);
            fragment.dismiss();

            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });

        // Not cancelable, so the dialog can only be left through its positive button.
        fragment.setCancelable(false);
        fragment.show(getParentFragmentManager(), "notify");
    }

    @Override
    public void showOrderDetail(Bundle bundle) {
        Log.d(TAG, "goto list");
        // The animator factory must be set before startFragmentForResult so the list page uses the
        // fade transitions; its result comes back through doFragmentResult with REQUEST_CODE_LIST.
        setAnimatorFactory(animatorFactory);
        startFragmentForResult(InstallmentListFragment.class,
                bundle,
                REQUEST_CODE_LIST,
                null);
    }

    private void saveOrderToSession() {
        // The cast relies on onCreatePresenter returning a CreateOrderPresenter. A null or empty
        // process id leaves the session record as it was.
        CreateOrderPresenter presenter = (CreateOrderPresenter) getPresenter();
        String processId = presenter.getProcessId();
        if (!TextUtils.isEmpty(processId)) {
            getSession().getRecord().setProcessId(processId);
        }
    }

    @Override
    public void finish() {
        // The base finish runs first and the process id is saved afterwards, so every path that
        // ends here, including errors and back presses, records it.
        super.finish();

        saveOrderToSession();
    }
}
