/*
 * Handles phone-and-code login. The send-code button checks the phone number, shows progress and
 * asks HomeRequest for a code of type code_type. The answer arrives on the event bus as a
 * SendCodeEvent, which starts the button's countdown on success and always hides the progress. The
 * host reads the entered phone and code through the getters.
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

public class LoginByPhoneFragment extends BaseFragment {
    private View view;

    //----------view上的控件
    private SendCodeTextView txtSendCode;
    private EditText edtPhone;
    private EditText edtCode;
    //----------view上的控件

    private int code_type = 5;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once, and the click listener and bus registration happen with it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_login_by_phone, null);

            edtPhone = view.findViewById(R.id.edtPhone);
            edtCode = view.findViewById(R.id.edtCode);
            txtSendCode = view.findViewById(R.id.txtSendCode);

            txtSendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = edtPhone.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showShort(R.string.input_phone);
                    } else if (!SLUtils.isPhoneLegal(phone)) {//判断用户输入的手机号是否有效

                    } else {
                        // Progress is shown before the request and is hidden only in
                        // onSendCodeEvent.
                        showProgress();
                        HomeRequest.sendCode(phone, code_type);
                    }
                }
            });
            // Registration pairs with the unregister call in onDestroy.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCodeEvent(SendCodeEvent event) {
        // The countdown starts only when ret is 0 and the reply's type matches this screen's
        // code_type.
        if(event.ret == 0 && event.type == code_type){
            txtSendCode.startCountDown();
        }
        // Any SendCodeEvent hides the progress, including failures and replies for other code
        // types.
        hideProgress();
    }

    /**
     * Before the view exists, both getters return an empty string.
     */
    public String getPhone() {
        return edtPhone != null ? edtPhone.getText().toString() : "";
    }

    public String getCode() {
        return edtCode != null ? edtCode.getText().toString() : "";
    }


    @Override
    public void fetchData(int page) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
