/*
 * Forwards a server push saying a club's data changed. The parsed ResponseMsg's first callback
 * value is taken as the club id and posted in a ClubDataChangeEvent on the default EventBus.
 */
package com.ralveren.sl.connect.receiver.impl.club;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.events.ClubDataChangeEvent;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送俱乐部资料更改
 */

public class PushClubDataChangeReceiver extends BaseReceiver {
    private static final String TAG = PushClubDataChangeReceiver.class.getSimpleName();

    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            // Only one callback value is needed and any extra values are ignored. A missing value
            // or a null parse produces only an error log.
            if (mResponseMsg != null && mResponseMsg.getCallbackCount() >= 1) {
                int clubId = mResponseMsg.getCallback(0);
                Log.e(TAG, "clubId=" + clubId);
                EventBus.getDefault().post(new ClubDataChangeEvent(clubId));
            } else {
                Log.e(TAG, "mResponseMsg is null or CallbackCount error");
            }
        }
    }
}
