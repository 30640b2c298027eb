/*
 * Login screen that offers account/password, phone/code and WeChat sign-in. A two-page ViewPager
 * holds the account fragment at index 0 and the phone fragment at index 1, and onClick relies on
 * that order both to switch pages and to decide which fragment's fields to read. A login attempt
 * shows progress and sends a HomeRequest. A WeChat login first sends an auth request through the
 * IWXAPI and, once a WXSendAuthRespEvent arrives, sends a HomeRequest with its code. Every login
 * path ends in onLoginEvent, which hides progress and opens HomeActivity on success.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.CommonPagerAdapter;
import com.ralveren.sl.events.LoginEvent;
import com.ralveren.sl.events.WXSendAuthRespEvent;
import com.ralveren.sl.fragments.LoginByAccountFragment;
import com.ralveren.sl.fragments.LoginByPhoneFragment;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.views.AutoHeightViewPager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends ActivityBase {

    private ImageView imgFinish, imgWx;
    private TextView txtRegister, txtLoginByCode, txtLoginByAccount, txtForgetPwd, txtAgreement, txtLogin;
    private List<Fragment> fragments = new ArrayList<>();
    private AutoHeightViewPager viewPager;
    private CommonPagerAdapter adapter;
    private IWXAPI api;

    private LoginByAccountFragment loginByAccountFragment;
    private LoginByPhoneFragment loginByPhoneFragment;

    @Override
    protected int getLayoutId() {
        // Clears the inherited isAddTitleBar flag while supplying the layout; this screen uses its
        // own imgFinish button and never touches mTitleBar.
        isAddTitleBar = false;
        return R.layout.activity_login;
    }

    @Override
    protected void initWidgets() {
        // The WeChat API object is created once here with the app id from SLConstant. sendAuthToWX
        // reuses it for every auth request.
        api = WXAPIFactory.createWXAPI(this, SLConstant.WX_APP_ID, false);
        imgFinish = (ImageView) findViewById(R.id.imgFinish);
        txtRegister = (TextView) findViewById(R.id.txtRegister);
        txtLoginByCode = (TextView) findViewById(R.id.txtLoginByCode);
        txtForgetPwd = (TextView) findViewById(R.id.txtForgetPwd);
        imgWx = (ImageView) findViewById(R.id.imgWx);
        txtAgreement = (TextView) findViewById(R.id.txtAgreement);
        txtLoginByAccount = (TextView) findViewById(R.id.txtLoginByAccount);
        txtLogin = (TextView) findViewById(R.id.txtLogin);
        viewPager = (AutoHeightViewPager) findViewById(R.id.viewPager);

        // Insertion order fixes page indexes: account is 0 and phone is 1, matching the
        // getCurrentItem checks in onClick.
        fragments.add(loginByAccountFragment = new LoginByAccountFragment());
        fragments.add(loginByPhoneFragment = new LoginByPhoneFragment());
        adapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // Registers for both WXSendAuthRespEvent and LoginEvent. This stays active until
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListens() {
        imgFinish.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        txtLoginByCode.setOnClickListener(this);
        txtForgetPwd.setOnClickListener(this);
        txtAgreement.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
        imgWx.setOnClickListener(this);
        txtLoginByAccount.setOnClickListener(this);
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
        Intent intent;
        switch (v.getId()) {
            case R.id.imgFinish:
                finish();
                break;
            case R.id.txtAgreement:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://www.app.example/sl_privacy_zh.html");
                intent.putExtra("title", getResources().getString(R.string.user_agreement2));
                startActivity(intent);
                break;
            case R.id.txtRegister:
                SLUtils.startActivity(this, RegisterActivity.class);
                break;
            case R.id.txtForgetPwd:
                toNextActivity(ForgetPwdActivity.class);
                break;
            case R.id.txtLoginByCode:
                // Switching to the phone page shows the link back to account login and hides both
                // the code-login link and forgot-password. Nothing changes if that page is already
                // shown.
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                    txtLoginByAccount.setVisibility(View.VISIBLE);
                    txtLoginByCode.setVisibility(View.INVISIBLE);
                    txtForgetPwd.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.txtLoginByAccount:
                // The reverse of the phone switch: it restores the code-login and forgot-password
                // links and hides the account link.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                    txtLoginByCode.setVisibility(View.VISIBLE);
                    txtLoginByAccount.setVisibility(View.INVISIBLE);
                    txtForgetPwd.setVisibility(View.VISIBLE);
                }
                break;
            // Which fields are checked depends on the visible page. The first empty field shows a
            // toast and returns before showProgress, so no request is sent and no spinner is left
            // showing.
            case R.id.txtLogin:
                SLUtils.fixToastInHuaweiWithPwdEdt(this, txtLogin);
                if (viewPager.getCurrentItem() == 0 && loginByAccountFragment != null) {
                    String account = loginByAccountFragment.getAccount();
                    String password = loginByAccountFragment.getPassword();
                    if (TextUtils.isEmpty(account)) {
                        ToastUtil.showShort(R.string.input_account_or_phone);
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showShort(R.string.input_password);
                        return;
                    }
                    // Progress stays visible until onLoginEvent hides it.
                    showProgress();
                    HomeRequest.login(account, password);
                } else if (viewPager.getCurrentItem() == 1 && loginByPhoneFragment != null) {
                    String phone = loginByPhoneFragment.getPhone();
                    String code = loginByPhoneFragment.getCode();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showShort(R.string.input_phone);
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.showShort(R.string.input_code);
                        return;
                    }
                    showProgress();
                    HomeRequest.loginByPhone(phone, code);
                }
                break;
            case R.id.imgWx:
                // Without the WeChat app installed, only a toast appears and no auth request is
                // sent.
                if (SLUtils.isWeixinAvilible(this)) {
                    sendAuthToWX();
                } else {
                    ToastUtil.showShort(R.string.wx_not_install);
                }
                break;
        }
    }

    private void sendAuthToWX() {
        SendAuth.Req req = new SendAuth.Req();
        // Requests user-info scope and tags the request with the state "wx_login".
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXSendAuthRespEvent(WXSendAuthRespEvent event) {
        // A response without a code is ignored entirely, so no progress is shown and no request is
        // made.
        if (event != null && event.code != null) {
            showProgress();
            HomeRequest.loginByWx(event.code);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Progress is hidden on both success and failure. Only ret == 0 leads on to HomeActivity.
        if (event != null && event.ret == 0) {
            toNextActivity(HomeActivity.class);
        }
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so only imgFinish or a
        // successful login leaves this screen.
        moveTaskToBack(true);
    }
}
