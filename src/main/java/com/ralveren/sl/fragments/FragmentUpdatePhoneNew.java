/*
 * Collects a new phone number and the verification code sent to it, for a host to read back
 * through getPhone and getCode. The send button checks the number locally, shows progress and
 * calls HomeRequest.sendCode with code_type. The reply arrives as a SendCodeEvent on the main
 * thread, where a success of the matching type starts the button's countdown.
 */
package com.ralveren.sl.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralveren.sl.R;
import com.ralveren.sl.events.SendCodeEvent;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.views.SendCodeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置页面 修改手机号
 * 输入新的手机号页面
 */

public class FragmentUpdatePhoneNew extends BaseFragment {

    private View view;
    private SendCodeTextView sendCode;
    private EditText edtPhone;
    private EditText edtCode;
    /**
     * Sent with the code request and compared with event.type, so replies for another code type
     * never start this page's countdown; the old-number page uses 6.
     */
    private int code_type = 4;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_update_phone_new, null);

            sendCode = (SendCodeTextView) view.findViewById(R.id.sendCode);
            edtPhone = (EditText) view.findViewById(R.id.edtPhone);
            edtCode = (EditText) view.findViewById(R.id.edtCode);

            sendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = edtPhone.getText().toString();

                    // An empty number shows a toast, and a non-empty number that fails
                    // isPhoneLegal sends nothing from here.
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

        return view;
    }

    @Override
    public void fetchData(int page) {

    }

    //发送验证码结构
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCodeEvent(SendCodeEvent event) {
        if (event.ret == 0 && event.type == code_type) {
            sendCode.startCountDown();
        }
        // Progress is hidden for every SendCodeEvent, including failures and other types, while
        // the countdown starts only on a success of this code_type.
        hideProgress();
    }

    public String getPhone() {
        // Returns an empty string before onCreateView has run, so callers do not get null.
        return edtPhone != null ? edtPhone.getText().toString() : "";
    }

    public String getCode() {
        return edtCode != null ? edtCode.getText().toString() : "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
