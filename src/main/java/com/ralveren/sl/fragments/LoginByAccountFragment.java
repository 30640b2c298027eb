/*
 * Holds the account and password fields of a login screen, which the host reads through the two
 * getters.
 */
package com.ralveren.sl.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralveren.sl.R;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.utils.PasswordInputFilter;

public class LoginByAccountFragment extends Fragment {
    private View view;

    //---------view上的控件
    private EditText edtAccount;
    private EditText edtPassword;
    //---------view上的控件

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_login_by_account, null);

            edtAccount = view.findViewById(R.id.edtAccount);
            edtPassword = view.findViewById(R.id.edtPassword);

            // Password input passes through PasswordInputFilter and is then capped at
            // SLConstant.MAX_PASSWORD_LENGTH characters.
            edtPassword.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(SLConstant.MAX_PASSWORD_LENGTH)});
        }
        return view;
    }

    /**
     * Before the view exists, both getters return an empty string.
     */
    public String getAccount() {
        return edtAccount != null ? edtAccount.getText().toString() : "";
    }

    public String getPassword() {
        return edtPassword != null ? edtPassword.getText().toString() : "";
    }
}
