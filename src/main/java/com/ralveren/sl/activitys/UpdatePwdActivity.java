/*
 * Offers two ways to change the password: by entering the old password or by phone verification.
 * Each way is a page of a NoScrollViewPager, chosen with two tab-like buttons. A tab click moves
 * the pager and restyles both buttons through updateButtons, so the chosen tab is highlighted. The
 * password forms are in the fragments; this activity only listens on the main thread for a
 * ChangePwdEvent and closes when it reports ret 0.
 */
package com.ralveren.sl.activitys;

import android.graphics.Color;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.CommonPagerAdapter;
import com.ralveren.sl.events.ChangePwdEvent;
import com.ralveren.sl.fragments.UpdatePwdByOldFragment;
import com.ralveren.sl.fragments.UpdatePwdByPhoneFragment;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.views.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改密码界面
 */
public class UpdatePwdActivity extends ActivityBase {
    private TextView txtByPhone;  //通过手机号码
    private TextView txtByOld;  //通过旧密码
    private NoScrollViewPager viewPager;
    /**
     * Index 0 is the old-password fragment and index 1 is the phone fragment. The click handler
     * and updateButtons both use these indices.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private CommonPagerAdapter adapter;
    private UpdatePwdByPhoneFragment mUpdatePwdByPhoneFragment;
    private UpdatePwdByOldFragment mUpdatePwdByOldFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.update_pwd);
        txtByPhone = (TextView) findViewById(R.id.txtByPhone);
        txtByOld = (TextView) findViewById(R.id.txtByOld);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        fragments.add(mUpdatePwdByOldFragment = new UpdatePwdByOldFragment());
        fragments.add(mUpdatePwdByPhoneFragment = new UpdatePwdByPhoneFragment());
        adapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // This must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Position 0 highlights txtByOld, and any other value highlights txtByPhone. The highlighted
     * button gets the accent background with white text, and the other gets a white background
     * with dark gray text. For example, updateButtons(1) highlights txtByPhone and resets
     * txtByOld.
     */
    private void updateButtons(int position) {
        if (position == 0) {
            txtByOld.setBackgroundColor(Color.parseColor("#2c86ff"));
            txtByOld.setTextColor(Color.parseColor("#ffffff"));
            txtByPhone.setBackgroundColor(Color.parseColor("#ffffff"));
            txtByPhone.setTextColor(Color.parseColor("#333333"));
        } else {
            txtByPhone.setBackgroundColor(Color.parseColor("#2c86ff"));
            txtByPhone.setTextColor(Color.parseColor("#ffffff"));
            txtByOld.setBackgroundColor(Color.parseColor("#ffffff"));
            txtByOld.setTextColor(Color.parseColor("#333333"));
        }

    }

    @Override
    protected void initListens() {
        txtByOld.setOnClickListener(this);
        txtByPhone.setOnClickListener(this);
        mTitleBar.getBtnLeft().setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:  //左侧返回按钮
                finish();
                break;
            case R.id.txtByOld:  //旧密码
                // Each click sets the pager page and the button styles together. updateButtons is
                // not called during setup, so the starting styles come from the layout.
                viewPager.setCurrentItem(0);
                updateButtons(0);
                break;
            case R.id.txtByPhone:  //通过手机验证
                viewPager.setCurrentItem(1);
                updateButtons(1);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePwdEvent(ChangePwdEvent event) {
        // A non-zero ret keeps the screen open. This handler does not touch any progress
        // indicator.
        if (event.ret == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
