/*
 * Turns a pushed match-info message into a PushMatchInfoEvent on the default EventBus. The body is
 * parsed as a NotifyMatchInfoMsg and its matches list is posted whole, even when it is empty. A
 * null message or null list is only logged.
 */
package com.ralveren.sl.connect.receiver.impl.match;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.events.PushMatchInfoEvent;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
 *
 * 放送比赛内容：
 */
public class PushMatchMsgReceiver extends BaseReceiver {

    private static final String TAG = PushMatchMsgReceiver.class.getSimpleName();

    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.NotifyMatchInfoMsg mNotifyMatchInfoMsg = ParseMsg.getInstance().parseNotifyMatchInfoMsg(msgBody);
            if (mNotifyMatchInfoMsg != null) {
                // The list goes to the event exactly as the parsed message returns it, with no
                // copy made here, so subscribers receive that same list object.
                List<Sport.MatchInfo> matchInfoList = mNotifyMatchInfoMsg.getMatchesList();
                if (matchInfoList != null) {
                    Log.e(TAG, "PushMatchMsgReceiver,matchInfoList.size=" + matchInfoList.size());
                    EventBus.getDefault().post(new PushMatchInfoEvent(matchInfoList));
                } else {
                    Log.e(TAG, "matchInfoList is null");
                }
            } else {
                Log.e(TAG, "mNotifyMatchInfoMsg is null");
            }
        }
    }
}
