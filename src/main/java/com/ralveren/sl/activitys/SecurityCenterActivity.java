/*
 * Shows the account's phone number, formatted by SLUtils.getPhone, and opens the screens for
 * changing the phone number and the password. The number is read from
 * SharedPreferencesUtil.getAccountInfo on creation and read again whenever a
 * RefreshAccountInfoEvent arrives, so a later account refresh shows without reopening the screen.
 * EventBus registration in initWidgets is paired with unregistration in onDestroy.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.RefreshAccountInfoEvent;
import com.ralveren.sl.models.bean.AccountModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 【安全中心】界面
 */
public class SecurityCenterActivity extends ActivityBase {

    private LinearLayout lilBindPhone;
    private LinearLayout lilUpdatePwd;
    private TextView txtPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_center;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.safe_center);

        lilBindPhone = (LinearLayout) findViewById(R.id.lilBindPhone);
        lilUpdatePwd = (LinearLayout) findViewById(R.id.lilUpdatePwd);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        AccountModel accountModel = SharedPreferencesUtil.getAccountInfo();
        // getAccountInfo's result is used without a null check; an empty mobile leaves the
        // layout's default text.
        if (!TextUtils.isEmpty(accountModel.mobile))
            txtPhone.setText(SLUtils.getPhone(accountModel.mobile));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
        // Both rows share this activity's onClick, which tells them apart by view id.
        lilBindPhone.setOnClickListener(this);
        lilUpdatePwd.setOnClickListener(this);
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
            case R.id.lilBindPhone:
                toNextActivity(UpdatePhoneActivity.class);
                break;
            case R.id.lilUpdatePwd:
                toNextActivity(UpdatePwdActivity.class);
                break;
            case R.id.btnLeft:
                finish();
                break;
        }
    }

    // 刷新帐号信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAccountInfoEvent(RefreshAccountInfoEvent event) {
        // The event's contents are not used; the stored account is re-read, and main-thread
        // delivery is needed because txtPhone is updated.
        AccountModel accountModel = SharedPreferencesUtil.getAccountInfo();
        // An empty stored number does not clear a number shown earlier.
        if (!TextUtils.isEmpty(accountModel.mobile))
            txtPhone.setText(SLUtils.getPhone(accountModel.mobile));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
