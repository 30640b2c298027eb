/*
 * Forwards a server push that changes a club's silent setting. Callback values 0 and 1 of the
 * parsed ResponseMsg give the club id and the silent flag, which are posted together in a
 * ClubSilentEvent on the default EventBus.
 */
package com.ralveren.sl.connect.receiver.impl.club;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.events.ClubSilentEvent;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送俱乐部是否静默
 */

public class PushClubSilentReceiver extends BaseReceiver {
    private static final String TAG = PushClubSilentReceiver.class.getSimpleName();

    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            if (mResponseMsg != null && mResponseMsg.getCallbackCount() >= 2) {
                int clubId = mResponseMsg.getCallback(0);
                // The flag is posted as the raw int from the callback list, with no range check in
                // this receiver.
                int isSilent = mResponseMsg.getCallback(1);
                Log.e(TAG, "clubId=" + clubId + ",isSilent=" + isSilent);
                EventBus.getDefault().post(new ClubSilentEvent(clubId, isSilent));
            } else {
                Log.e(TAG, "mResponseMsg is null or CallbackCount error");
            }
        }
    }
}
