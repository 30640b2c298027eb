/*
 * Handles the server's reply to a leave-chat-room request the same way as the join reply. Only the
 * parsed return code and error message reach handlerErrorIfNeed.
 */
package com.ralveren.sl.connect.receiver.impl.chat;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 离开聊天室
 */

public class LeaveChatRoomReceiver extends BaseReceiver {
    private static final String TAG = LeaveChatRoomReceiver.class.getSimpleName();

    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            if (mResponseMsg != null) {
                int ret = mResponseMsg.getRet();
                // This receiver posts no event and changes no state, so any reaction to a failed
                // leave comes from handlerErrorIfNeed.
                handlerErrorIfNeed(TAG, ret, mResponseMsg.getErrmsg());
            } else {
                Log.e(TAG, "mResponseMsg is null");
            }
        }
    }
}
