/*
 * Lets the user change their nickname. The text field starts with the stored user's name. Clicking
 * confirm checks the text and sends an update request, and the screen then waits for an
 * UpdateUserEvent to learn the result. The activity registers with EventBus in initWidgets and
 * unregisters in onDestroy, so the subscriber lives only as long as the screen.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.UpdateUserEvent;
import com.ralveren.sl.http.request.AccountRequest;
import com.ralveren.sl.models.bean.UserModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.UpdateUserFlagUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通过修改昵称界面
 */
public class UpdateNickActivity extends ActivityBase {

    private EditText edtName;
    private TextView txtConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_nick;
    }

    @Override
    protected void initWidgets() {
        // The stored user may be null or may have an empty username; in either case the field
        // starts empty.
        UserModel user = SharedPreferencesUtil.getUserModel();
        mTitleBar.getTxtTitle().setText(R.string.set_nick);
        edtName = (EditText) findViewById(R.id.edtName);
        txtConfirm = (TextView) findViewById(R.id.txtConfirm);
        if (user != null && !TextUtils.isEmpty(user.username)) {
            edtName.setText(user.username);
        }
        // This must stay paired with the unregister in onDestroy. Otherwise the bus keeps a
        // reference to the closed activity and may still deliver events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
        // initWidgets must run before this method, because txtConfirm is only assigned there.
        txtConfirm.setOnClickListener(this);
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
            case R.id.txtConfirm:  //确认
                String nick = edtName.getText().toString();
                // Empty text shows a prompt. Text that SLUtils.isNickLegal rejects sends nothing
                // and shows no progress indicator.
                if (TextUtils.isEmpty(nick)) {
                    ToastUtil.showShort(R.string.input_nick);
                } else {
                    if (SLUtils.isNickLegal(nick)) { //数据格式合法
                        UpdateUserFlagUtil flagUtil = new UpdateUserFlagUtil();
                        // The progress indicator shown here stays up until onUpdateUserEvent hides
                        // it after the request's result arrives.
                        showProgress();
                        AccountRequest.updateUser(flagUtil.enableFlag(UpdateUserFlagUtil.FLAG_UPDATE_NICK), nick, "", 0, 0);
                    }
                }
                break;
            case R.id.btnLeft:
                finish();
                break;
        }
    }

    /**
     * 用户信息修改
     *
     * @param event
     */
    @Subscribe
    public void onUpdateUserEvent(UpdateUserEvent event) {
        // A ret of 0 closes the screen. Any other ret, or a null event, keeps it open, but the
        // progress indicator is hidden in every case.
        if (event != null) {
            if (event.ret == 0) {
                finish();
            }
        }
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
