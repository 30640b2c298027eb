/*
 * Resets a forgotten password in two server round trips. The send-code button asks for a
 * verification code for the phone, and the confirm button sends the phone, code and new password.
 * Both requests go out through HomeRequest after showProgress. Their results come back as EventBus
 * events, handled on the main thread, which hide the progress and then either start the resend
 * countdown or close the screen. The activity registers with EventBus in initWidgets and
 * unregisters in onDestroy, so replies that arrive while it is open reach these handlers.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.ResetPwdEvent;
import com.ralveren.sl.events.SendCodeEvent;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.PasswordInputFilter;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.views.SendCodeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPwdActivity extends ActivityBase {

    private EditText edtPhone;
    private EditText edtCode;
    private EditText edtPassword;
    private TextView txtConfirm;
    private TextView txtCancel;

    private SendCodeTextView txtSendCode;

    // 重置密码使用的验证码类型
    private int code_type = SendCodeEvent.TYPE_RESET_PWD;

    @Override
    protected int getLayoutId() {
        // The title-bar flag is cleared here, next to the layout id. The cancel and confirm views
        // come from this screen's own layout, and mTitleBar is never used here.
        isAddTitleBar = false;
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initWidgets() {
        txtCancel = findViewById(R.id.txtCancel);
        txtConfirm = findViewById(R.id.txtConfirm);
        edtPhone = findViewById(R.id.edtPhone);
        edtCode = findViewById(R.id.edtCode);
        txtSendCode = findViewById(R.id.txtSendCode);
        edtPassword = findViewById(R.id.edtPassword);
        // Two filters run on every edit: PasswordInputFilter first, then a cap of
        // SLConstant.MAX_PASSWORD_LENGTH characters, so longer typed or pasted text is cut.
        edtPassword.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(SLConstant.MAX_PASSWORD_LENGTH)});

        txtSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = edtPhone.getText().toString();
                // An empty phone gets a toast. A non-empty phone that fails isPhoneLegal sends
                // nothing, and this listener shows nothing for it.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(R.string.input_phone);
                } else {
                    if (SLUtils.isPhoneLegal(phone)) {
                        SLUtils.fixToastInHuaweiWithPwdEdt(ForgetPwdActivity.this, txtConfirm);
                        showProgress();
                        // code_type goes with the request so that onSendCodeEvent can match the
                        // reply.
                        HomeRequest.sendCode(phone, code_type);
                    }
                }

            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListens() {
        txtCancel.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtConfirm:
                SLUtils.fixToastInHuaweiWithPwdEdt(this, txtConfirm);
                String phone = edtPhone.getText().toString();
                String code = edtCode.getText().toString();
                String pwd = edtPassword.getText().toString();
                // Fields are checked in the order phone, code, password, and only the first empty
                // one is reported. The password must also pass isPwdLegal before the request is
                // sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(R.string.input_phone);
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(R.string.input_code);
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showShort(R.string.input_password);
                } else {
                    if (SLUtils.isPwdLegal(pwd)) {
                        showProgress();
                        HomeRequest.resetPwd(phone, code, pwd);
                    }
                }

                break;
            case R.id.txtCancel:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCodeEvent(SendCodeEvent event) {
        hideProgress();
        // Progress is hidden for every SendCodeEvent. The countdown starts only when ret is zero
        // and the type equals this screen's code_type, so a code sent for another purpose does not
        // start it here.
        if (event.ret == 0 && event.type == code_type) {
            txtSendCode.startCountDown();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPwdEvent(ResetPwdEvent event) {
        hideProgress();
        // A non-zero ret leaves the form filled in so the user can retry.
        if (event.ret == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
