/*
 * Screen for resetting a password by phone: one button asks the server to send a verification
 * code, the other submits phone, code and new password. Both clicks check input in order and show
 * a short toast for the first empty field, then call HomeRequest. Replies come back as EventBus
 * events handled on the main thread. The view is built once and kept in a field, so the listeners
 * and the bus registration happen only on the first onCreateView, and the bus is released in
 * onDestroy.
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
import com.ralveren.sl.events.SendCodeEvent;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.utils.PasswordInputFilter;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.views.SendCodeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdatePwdByPhoneFragment extends BaseFragment {
    private View view;

    /**
     * Code purpose sent with sendCode and matched against SendCodeEvent.type, so code replies for
     * other types are ignored here.
     */
    private int code_type = 3;

    private EditText edtPhone;
    private EditText edtCode;
    private EditText edtNewPwd;
    private SendCodeTextView sendCode;
    private TextView txtConfirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view keeps the same widgets when the view is requested again and
        // keeps this fragment from registering with EventBus twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_update_pwd_by_phone, null);
            edtPhone = (EditText) view.findViewById(R.id.edtPhone);
            edtCode = (EditText) view.findViewById(R.id.edtCode);
            edtNewPwd = (EditText) view.findViewById(R.id.edtNewPwd);
            // Text typed into the new password passes PasswordInputFilter first and is then cut to
            // SLConstant.MAX_PASSWORD_LENGTH characters.
            edtNewPwd.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(SLConstant.MAX_PASSWORD_LENGTH)});
            sendCode = (SendCodeTextView) view.findViewById(R.id.sendCode);
            txtConfirm = (TextView) view.findViewById(R.id.txtConfirm);

            sendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SLUtils.fixToastInHuaweiWithPwdEdt(getActivity(), txtConfirm);
                    String phone = edtPhone.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showShort(R.string.input_phone);
                    } else if (SLUtils.isPhoneLegal(phone)) {
                        HomeRequest.sendCode(phone, code_type);
                    }
                }
            });

            txtConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SLUtils.fixToastInHuaweiWithPwdEdt(getActivity(), txtConfirm);
                    String phone = edtPhone.getText().toString();
                    String code = edtCode.getText().toString();
                    String newPwd = edtNewPwd.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showShort(R.string.input_phone);
                    } else if (SLUtils.isPhoneLegal(phone)) {
                        if (TextUtils.isEmpty(code)) {
                            ToastUtil.showShort(R.string.input_code);
                        } else if (TextUtils.isEmpty(newPwd)) {
                            ToastUtil.showShort(R.string.input_new_pwd);
                        } else if (SLUtils.isPwdLegal(newPwd)) {
                            showProgress();
                            HomeRequest.changePwdByPhone(phone, code, newPwd);
                        }
                    }
                }
            });

            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePwdEvent(ChangePwdEvent event) {
        // Progress is hidden whatever the event reports, so success and failure both end the wait
        // started on confirm.
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCodeEvent(SendCodeEvent event) {
        // The countdown starts only for a reply to this screen's type 3 with ret 0; for example, a
        // type 3 reply with ret -1 starts no countdown.
        if (event.type == code_type && event.ret == 0) {
            sendCode.startCountDown();
        }
    }

    @Override
    public void fetchData(int page) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
