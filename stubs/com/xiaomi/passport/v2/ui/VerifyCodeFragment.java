/*
 * Stand-in for the outside account SDK's verify-code form: the code sent to the phone is typed in
 * and goes, as the phone ticket, with the password to the screen.
 */
package com.xiaomi.passport.v2.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xiaomi.passport.R;

public class VerifyCodeFragment extends Fragment {

    public interface CodeSentCallback {
        void onCodeSent(String code);
    }

    public interface VerifyCodeSender {
        void sendVerifyCode(CodeSentCallback callback);
    }

    public static VerifyCodeFragment newInstance(String code, String password) {
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("password", password);
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passport_set_password, container, false);
        EditText code = view.findViewById(R.id.passport_password);
        code.setHint(R.string.passport_vcode_hint);
        view.findViewById(R.id.passport_password_submit).setOnClickListener(v ->
                ((SetPasswordFragment.SetPasswordListener) getActivity()).onSetPassword(
                        getArguments().getString("password"), code.getText().toString()));
        return view;
    }
}
