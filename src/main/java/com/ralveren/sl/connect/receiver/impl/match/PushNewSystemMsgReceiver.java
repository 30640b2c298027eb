/*
 * Announces new system messages. The first callback entry of a parsed ResponseMsg is taken as the
 * highest message id and posted in a NewSystemMsgEvent on the default EventBus.
 */
package com.ralveren.sl.connect.receiver.impl.match;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.events.NewSystemMsgEvent;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：新消息回调
 */
public class PushNewSystemMsgReceiver extends BaseReceiver {
    private static final String TAG = PushNewSystemMsgReceiver.class.getSimpleName();

    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            // At least one callback entry is required; an empty list or a failed parse is only
            // logged, and any extra entries are ignored.
            if (mResponseMsg != null && mResponseMsg.getCallbackCount() >= 1) {
                int maxMsgId = mResponseMsg.getCallback(0);
                Log.e(TAG, "maxMsgId=" + maxMsgId);
                EventBus.getDefault().post(new NewSystemMsgEvent(maxMsgId));
            } else {
                Log.e(TAG, "mResponseMsg is null or CallbackCount error");
            }
        }
    }
}
