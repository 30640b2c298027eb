/*
 * A form to change the password by entering the old one and the new one twice. All three fields
 * accept only what PasswordInputFilter lets through, up to SLConstant.MAX_PASSWORD_LENGTH
 * characters. Confirm checks the fields in a fixed order and stops at the first failure. When all
 * checks pass it shows progress and calls HomeRequest.changePwdByOld, and the ChangePwdEvent reply
 * only hides that progress. fetchData is empty because the form loads nothing.
 */
package com.ralveren.sl.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.ChangePwdEvent;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.utils.PasswordInputFilter;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心 根据旧密码修改密码Fragment
 */
public class UpdatePwdByOldFragment extends BaseFragment {
    private View view;
    private EditText edtOldPwd;
    private EditText edtNewPwd;
    private EditText edtConfirmNewPwd;
    private TextView txtConfirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_update_pwd_by_old_pwd, null);
            edtOldPwd = (EditText) view.findViewById(R.id.edtOldPwd);
            edtNewPwd = (EditText) view.findViewById(R.id.edtNewPwd);
            edtConfirmNewPwd = (EditText) view.findViewById(R.id.edtConfirmNewPwd);
            // Filters run in array order, so characters are filtered before the length cap
            // applies.
            edtNewPwd.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(SLConstant.MAX_PASSWORD_LENGTH)});
            edtOldPwd.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(SLConstant.MAX_PASSWORD_LENGTH)});
            edtConfirmNewPwd.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(SLConstant.MAX_PASSWORD_LENGTH)});
            txtConfirm = (TextView) view.findViewById(R.id.txtConfirm);
            txtConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called with the confirm view before any field is read.
                    SLUtils.fixToastInHuaweiWithPwdEdt(getActivity(), txtConfirm);
                    String oldPwd = edtOldPwd.getText().toString();
                    String newPwd = edtNewPwd.getText().toString();
                    String confirmNewPwd = edtConfirmNewPwd.getText().toString();

                    // Check order: old empty, new empty, new legal, confirm empty, new equals
                    // confirm. For example, old "a1", new "b2" and an empty confirm stops with
                    // input_again_pwd, if isPwdLegal accepts "b2".
                    if (TextUtils.isEmpty(oldPwd)) {
                        ToastUtil.showShort(R.string.input_old_pwd);
                        return;
                    }
                    if (TextUtils.isEmpty(newPwd)) {
                        ToastUtil.showShort(R.string.input_new_pwd);
                        return;
                    }

                    // No toast is shown here when the new password is rejected.
                    if (!SLUtils.isPwdLegal(newPwd)) {
                        return;
                    }

                    if (TextUtils.isEmpty(confirmNewPwd)) {
                        ToastUtil.showShort(R.string.input_again_pwd);
                        return;
                    }

                    // Compares the text content; both values are non-empty strings by this point.
                    if (!TextUtils.equals(newPwd, confirmNewPwd)) {
                        ToastUtil.showShort(R.string.new_pwd_and_confirm_not_same);
                        return;
                    }

                    // Progress is shown before the request and is hidden only when a
                    // ChangePwdEvent arrives.
                    showProgress();
                    HomeRequest.changePwdByOld(oldPwd, newPwd);
                }
            });
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePwdEvent(ChangePwdEvent event) {
        // Hides progress for any reply and does not read the event's contents.
        hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void fetchData(int page) {

    }
}
