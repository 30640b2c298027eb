/*
 * Handles the reply to sending one chat message. The first callback value is the message's cid,
 * and the return code decides its new state. removeSendSuccessMsg is called for that cid, then a
 * SendChatMsgRspEvent carrying cid and state is posted on the default EventBus.
 */
package com.ralveren.sl.connect.receiver.impl.chat;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.events.SendChatMsgRspEvent;
import com.ralveren.sl.manager.AutoResendMsgManager;
import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送聊天
 */

public class SendChatReceiver extends BaseReceiver {
    private static final String TAG = SendChatReceiver.class.getSimpleName();

    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            if (mResponseMsg != null) {
                // A reply without any callback value cannot be matched to a message, so it is only
                // logged.
                if (mResponseMsg.getCallbackCount() >= 1) {
                    int ret = mResponseMsg.getRet();
                    int cid = mResponseMsg.getCallback(0);
                    Log.e(TAG, "SendChatReceiver,ret=" + ret + ",cid=" + cid);
                    handlerErrorIfNeed(TAG, ret, mResponseMsg.getErrmsg());
                    // For example, ret 0 gives MSG_STATE_SEND, while any other value, such as 104,
                    // gives MSG_STATE_NO_SEND.
                    int state = ret == 0 ? ChatMsgModel.MSG_STATE_SEND : ChatMsgModel.MSG_STATE_NO_SEND;
                    // This call runs for every ret, including failures, and it runs before the
                    // event is posted.
                    AutoResendMsgManager.getInstance().removeSendSuccessMsg(cid);
                    EventBus.getDefault().post(new SendChatMsgRspEvent(cid, state));
                } else {
                    Log.e(TAG, "callback count error,count=" + mResponseMsg.getCallbackCount());
                }
            } else {
                Log.e(TAG, "mResponseMsg is null");
            }
        }
    }
}
