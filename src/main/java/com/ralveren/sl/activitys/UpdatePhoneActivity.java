/*
 * Changes the account's bound phone number in two steps on a two-page pager. The first page
 * collects the old phone and a code, and sending them returns a token. The second page collects
 * the new phone and a code, which are sent together with that token. A single Next button drives
 * both steps by checking which page is current. Each request's result arrives as an EventBus event
 * handled on the main thread, which either moves to the next page or saves the new number and
 * closes the screen. reset_token is the only state carried from the first step to the second.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.CommonPagerAdapter;
import com.ralveren.sl.events.ChangePhoneEvent;
import com.ralveren.sl.events.GetBindNewPhoneTokenEvent;
import com.ralveren.sl.events.RefreshAccountInfoEvent;
import com.ralveren.sl.fragments.FragmentUpdatePhoneNew;
import com.ralveren.sl.fragments.FragmentUpdatePhoneOld;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.views.AutoHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改绑定手机号码
 */
public class UpdatePhoneActivity extends ActivityBase {
    private AutoHeightViewPager viewPager;
    private TextView txtNext;
    /**
     * Page order matters: index 0 is the old-phone fragment and index 1 is the new-phone fragment.
     * Both onClick and onGetBindNewPhoneTokenEvent rely on these indices.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private CommonPagerAdapter adapter;
    private FragmentUpdatePhoneOld mFragmentUpdatePhoneOld;
    private FragmentUpdatePhoneNew mFragmentUpdatePhoneNew;
    /**
     * This stays null until a token event succeeds. It is set only in onGetBindNewPhoneTokenEvent
     * and is sent with the change-phone request.
     */
    private String reset_token;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.update_bind_phone);
        viewPager = (AutoHeightViewPager) findViewById(R.id.viewPager);
        txtNext = (TextView) findViewById(R.id.txtNext);
        fragments.add(mFragmentUpdatePhoneOld = new FragmentUpdatePhoneOld());
        fragments.add(mFragmentUpdatePhoneNew = new FragmentUpdatePhoneNew());
        adapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
        txtNext.setOnClickListener(this);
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
            case R.id.txtNext:  //下一步
                // Both pages run the same checks in the same order. An empty phone shows a prompt,
                // and a phone that fails isPhoneLegal sends nothing. An empty code shows a prompt.
                // Only after all three checks pass is progress shown and the request sent.
                if (viewPager.getCurrentItem() == 0) {  //老手机
                    if (mFragmentUpdatePhoneOld != null) {
                        String phone = mFragmentUpdatePhoneOld.getPhone();
                        String code = mFragmentUpdatePhoneOld.getCode();
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtil.showShort(R.string.input_old_phone);
                        } else {
                            if (SLUtils.isPhoneLegal(phone)) {  //手机合法
                                if (TextUtils.isEmpty(code)) {
                                    ToastUtil.showShort(R.string.input_code);
                                } else {
                                    showProgress();
                                    // The result comes back as GetBindNewPhoneTokenEvent, which is
                                    // handled by onGetBindNewPhoneTokenEvent.
                                    HomeRequest.getBindNewPhoneToken(phone, code);
                                }
                            }
                        }
                    }
                } else if (viewPager.getCurrentItem() == 1) {
                    if (mFragmentUpdatePhoneNew != null) {
                        String phone = mFragmentUpdatePhoneNew.getPhone();
                        String code = mFragmentUpdatePhoneNew.getCode();
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtil.showShort(R.string.input_new_phone);
                        } else {
                            if (SLUtils.isPhoneLegal(phone)) {  //合法数据
                                if (TextUtils.isEmpty(code)) {
                                    ToastUtil.showShort(R.string.input_code);
                                } else {
                                    showProgress();
                                    // The result comes back as ChangePhoneEvent, which is handled
                                    // by onChangePhone; that handler hides the progress indicator
                                    // shown just above.
                                    HomeRequest.changePhone(phone, code, reset_token);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 新老手机转换
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePhone(ChangePhoneEvent event) {
        // Success needs both ret 0 and a non-empty newPhone. In that case the number is saved
        // locally, a RefreshAccountInfoEvent is posted so other subscribers can reload, and the
        // screen closes. Otherwise the screen stays open, and progress is hidden either way.
        if (event.ret == 0) {
            if (!TextUtils.isEmpty(event.newPhone)) {
                SharedPreferencesUtil.savePhone(event.newPhone);
                EventBus.getDefault().post(new RefreshAccountInfoEvent());
                finish();
            }
        }
        hideProgress();
    }

    /**
     * 获取绑定老手机   获取新手机的token
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBindNewPhoneTokenEvent(GetBindNewPhoneTokenEvent event) {
        if (event.ret == 0) {
            if (!TextUtils.isEmpty(event.token)) {
                // Moving to page 1 and relabeling the button to ensure makes the next click run
                // the second step. A ret of 0 with an empty token leaves the user on page 0 with
                // no token stored.
                viewPager.setCurrentItem(1);
                reset_token = event.token;
                txtNext.setText(R.string.ensure);
            }
        }
        hideProgress();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initWidgets.
        EventBus.getDefault().unregister(this);
    }
}
