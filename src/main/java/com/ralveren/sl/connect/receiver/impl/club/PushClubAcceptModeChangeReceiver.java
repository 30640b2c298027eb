/*
 * Forwards a server push saying a club's accept mode changed. The body is parsed as a ResponseMsg
 * whose callback list carries the values. A ClubAcceptModeChangeEvent is then posted on the
 * default EventBus.
 */
package com.ralveren.sl.connect.receiver.impl.club;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.events.ClubAcceptModeChangeEvent;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送俱乐部入会方式改变
 */

public class PushClubAcceptModeChangeReceiver extends BaseReceiver {
    private static final String TAG = PushClubAcceptModeChangeReceiver.class.getSimpleName();

    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            // Callback index 0 is the club id and index 1 is the new accept mode. With fewer than
            // two values, or a null parse, nothing is posted and only an error is logged.
            if (mResponseMsg != null && mResponseMsg.getCallbackCount() >= 2) {
                int clubId = mResponseMsg.getCallback(0);
                int acceptMode = mResponseMsg.getCallback(1);
                Log.e(TAG, "clubId=" + clubId + ",acceptMode=" + acceptMode);
                EventBus.getDefault().post(new ClubAcceptModeChangeEvent(clubId, acceptMode));
            } else {
                Log.e(TAG, "mResponseMsg is null or CallbackCount error");
            }
        }
    }
}
