/*
 * Stand-in for the outside account SDK's set-password form: a password field and a button that
 * hands the password (and the phone ticket of the screen's extras, if any) to the screen.
 */
package com.xiaomi.passport.v2.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xiaomi.passport.R;

public class SetPasswordFragment extends Fragment {

    public interface SetPasswordListener {
        void onSetPassword(String password, String phoneTicket);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passport_set_password, container, false);
        EditText password = view.findViewById(R.id.passport_password);
        view.findViewById(R.id.passport_password_submit).setOnClickListener(v -> {
            Bundle args = getArguments();
            ((SetPasswordListener) getActivity()).onSetPassword(password.getText().toString(),
                    args != null ? args.getString("phone_ticket") : null);
        });
        return view;
    }
}
