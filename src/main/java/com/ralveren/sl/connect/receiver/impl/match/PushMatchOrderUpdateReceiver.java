/*
 * Turns a pushed order update into a MatchOrderUpdateEvent on the default EventBus. The values
 * travel by position in the ResponseMsg callback list, so the message needs at least four entries.
 * Fewer entries, or a failed parse, are only logged.
 */
package com.ralveren.sl.connect.receiver.impl.match;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.events.MatchOrderUpdateEvent;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述： 比赛下单回调
 */
public class PushMatchOrderUpdateReceiver extends BaseReceiver {
    private static final String TAG = PushMatchOrderUpdateReceiver.class.getSimpleName();


    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            // Entries after the fourth are ignored; with only three entries, for example, nothing
            // is posted and the else branch logs the error.
            if (mResponseMsg != null && mResponseMsg.getCallbackCount() >= 4) {

                // The order is fixed: index 0 is the club id, 1 the match id, 2 the order count
                // and 3 the coin amount. Swapping these lines would change what each event field
                // holds.
                int clubId = mResponseMsg.getCallback(0);
                int matchId = mResponseMsg.getCallback(1);
                int orderNum = mResponseMsg.getCallback(2);
                int coin = mResponseMsg.getCallback(3);

                Log.e(TAG, "clubId=" + clubId + ",matchId=" + matchId + ",orderNum=" + orderNum + ",coin=" + coin);
                EventBus.getDefault().post(new MatchOrderUpdateEvent(clubId, matchId, orderNum, coin));
            } else {
                Log.e(TAG, "mResponseMsg is null or CallbackCount error");
            }
        }
    }
}
