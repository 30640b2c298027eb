/*
 * Forwards a server push about quitting a club. The parsed ResponseMsg's first two callback
 * values, the club id and a type code, are posted in a QuitClubEvent on the default EventBus.
 */
package com.ralveren.sl.connect.receiver.impl.club;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.events.QuitClubEvent;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送退出俱乐部
 */

public class PushQuitClubReceiver extends BaseReceiver {

    private static final String TAG = PushQuitClubReceiver.class.getSimpleName();

    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            // Requiring at least two values keeps getCallback(1) in range. A shorter list or a
            // null parse is only logged.
            if (mResponseMsg != null && mResponseMsg.getCallbackCount() >= 2) {
                int clubId = mResponseMsg.getCallback(0);
                int type = mResponseMsg.getCallback(1);
                Log.e(TAG, "clubId=" + clubId + ",type=" + type);
                EventBus.getDefault().post(new QuitClubEvent(clubId, type));
            } else {
                Log.e(TAG, "mResponseMsg is null or CallbackCount error");
            }
        }
    }
}
