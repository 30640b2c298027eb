/*
 * Handles the server's reply to a connect request. A parsed ResponseMsg goes to
 * handlerErrorIfNeed. Only when its code is 0 does it possibly store the returned uid and post a
 * SocketLoginSuccessEvent on the default EventBus. A null or empty body does nothing.
 */
package com.ralveren.sl.connect.receiver.impl.connect;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.events.SocketLoginSuccessEvent;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：连接接口回调
 */
public class RequestConnectReceiver extends BaseReceiver {

    private static final String TAG = RequestConnectReceiver.class.getSimpleName();

    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            if (mResponseMsg != null) {
                int ret = mResponseMsg.getRet();
                int uid = mResponseMsg.getUid();
                handlerErrorIfNeed(TAG, ret, mResponseMsg.getErrmsg());
                if (ret == 0) {
                    Log.e(TAG, "onReceiver,uid=" + uid);
                    // The uid is stored only when it is positive and SLUtils.isLogin() is false,
                    // so the stored uid is left alone whenever isLogin reports true.
                    if(uid > 0 && !SLUtils.isLogin()){
                        SharedPreferencesUtil.saveUid(uid);
                    }
                    // The event is posted on every success, even when no uid was saved.
                    EventBus.getDefault().post(new SocketLoginSuccessEvent());
                }
            } else {
                Log.e(TAG, "mResponseMsg is null");
            }
        }
    }
}
