/*
 * Registers a new account using a phone verification code. Sending a code and registering both go
 * out through HomeRequest after local checks and show a progress indicator. Each finishes in an
 * EventBus subscriber on the main thread, which hides the indicator whatever the result. The
 * subscribers rely on the EventBus registration made at the end of initWidgets and removed in
 * onDestroy. A successful registration shows a dialog whose login button clears the activity stack
 * and opens LoginActivity.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.RegisterEvent;
import com.ralveren.sl.events.SendCodeEvent;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.AccountInputFilter;
import com.ralveren.sl.utils.PasswordInputFilter;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.views.RegisterSuccessDialog;
import com.ralveren.sl.views.SendCodeTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends ActivityBase {
    private ImageView imgFinish;
    private TextView txtLogin;
    private SendCodeTextView txtSendCode;
    private EditText edtPhone, edtAccount, edtCode, edtPassword;
    private TextView txtRegister, txtAgreement;

    /**
     * Send-code replies carry a type, and only replies matching this value start the countdown, so
     * replies for other code types are ignored here.
     */
    private int code_type = SendCodeEvent.TYPE_REGISTER;

    @Override
    protected int getLayoutId() {
        // isAddTitleBar is set as a side effect of the layout lookup, which turns the shared title
        // bar off for this screen.
        isAddTitleBar = false;
        return R.layout.activity_register;
    }

    @Override
    protected void initWidgets() {
        imgFinish = (ImageView) findViewById(R.id.imgFinish);
        txtLogin = (TextView) findViewById(R.id.txtLogin);
        txtSendCode = (SendCodeTextView) findViewById(R.id.txtSendCode);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        txtRegister = (TextView) findViewById(R.id.txtRegister);
        txtAgreement = (TextView) findViewById(R.id.txtAgreement);
        edtCode = (EditText) findViewById(R.id.edtCode);
        edtAccount = (EditText) findViewById(R.id.edtAccount);
        // Account input passes AccountInputFilter and is capped at MAX_ACCOUNT_LENGTH as it is
        // typed; the minimum length is checked only on submit.
        edtAccount.setFilters(new InputFilter[]{new AccountInputFilter(), new InputFilter.LengthFilter(SLConstant.MAX_ACCOUNT_LENGTH)});
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        // The password has a character filter but no length filter; its rules are checked by
        // isPwdLegal on submit.
        edtPassword.setFilters(new InputFilter[]{new PasswordInputFilter()});
        txtSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.fixToastInHuaweiWithPwdEdt(RegisterActivity.this, txtRegister);

                String phone = edtPhone.getText().toString();
                // An empty phone gets a prompt; a non-empty phone that fails isPhoneLegal sends
                // nothing here and shows no progress.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(R.string.input_phone);
                } else if (SLUtils.isPhoneLegal(phone)) {
                    showProgress();
                    HomeRequest.sendCode(phone, code_type);
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListens() {
        imgFinish.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        txtAgreement.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtAgreement:
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.sl-app.example/sl_privacy_zh.html");
                intent.putExtra("title", getResources().getString(R.string.user_agreement2));
                startActivity(intent);
                break;
            case R.id.imgFinish:
                finish();
                break;
            case R.id.txtRegister:
                SLUtils.fixToastInHuaweiWithPwdEdt(RegisterActivity.this, txtRegister);

                String account = edtAccount.getText().toString();
                // Checks run in order and stop at the first failure: account empty, account
                // length, password and phone legality, then code empty. Example: an account one
                // character shorter than MIN_ACCOUNT_LENGTH shows account_length_error, and the
                // other fields are never read.
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showShort(R.string.input_account);
                } else if (account.length() < SLConstant.MIN_ACCOUNT_LENGTH || account.length() > SLConstant.MAX_ACCOUNT_LENGTH) {
                    ToastUtil.showShort(R.string.account_length_error);
                } else {
                    String password = edtPassword.getText().toString();
                    String phone = edtPhone.getText().toString();
                    if (SLUtils.isPwdLegal(password) && SLUtils.isPhoneLegal(phone)) {
                        String code = edtCode.getText().toString();
                        if (TextUtils.isEmpty(code)) {
                            ToastUtil.showShort(R.string.input_code);
                        } else {
                            // The progress indicator is hidden in onRegisterEvent on both success
                            // and failure.
                            showProgress();
                            HomeRequest.register(account, phone, code, password);
                        }
                    }
                }
                break;
            case R.id.txtLogin:
                SLUtils.startActivity(this, LoginActivity.class);
                // This screen closes after it starts the login screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCodeEvent(SendCodeEvent sendCodeEvent) {
        if (sendCodeEvent.ret == 0) {// 请求成功
            // ret 0 marks success, and the countdown also needs the type to match.
            if (sendCodeEvent.type == code_type) {
                txtSendCode.startCountDown();
            }
        }
        // Runs for every send-code reply, including failures and replies of other types.
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterEvent registerEvent) {
        if (registerEvent.ret == 0) {// 请求成功
            RegisterSuccessDialog.show(this, new RegisterSuccessDialog.OnLoginClickListener() {
                @Override
                public void onLoginClick() {
                    // All activities are finished first, so the new login screen is the only one
                    // left; it is started from the application context because this activity is
                    // among those finished.
                    ActivityUtils.finishAllActivities();
                    Intent intent = new Intent(Utils.getApp(), LoginActivity.class);
                    ActivityUtils.startActivity(intent);
                }
            });
        }
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
