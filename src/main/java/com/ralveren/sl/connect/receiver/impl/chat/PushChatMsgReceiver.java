/*
 * Receives chat messages pushed by the server. The body is parsed as a NotifyNewChatMsg, and its
 * record list and four int fields are logged. All of them are then handed unchanged to the
 * ChatMsgHandler singleton.
 */
package com.ralveren.sl.connect.receiver.impl.chat;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.message.handler.ChatMsgHandler;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

/**
 * 推送聊天消息
 */

public class PushChatMsgReceiver extends BaseReceiver {
    private static final String TAG = PushChatMsgReceiver.class.getSimpleName();

    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.NotifyNewChatMsg mNotifyNewChatMsg = ParseMsg.getInstance().parseNotifyNewChatMsg
                    (msgBody);
            // A null parse result is dropped without a log entry, unlike the response receivers.
            if (mNotifyNewChatMsg != null) {
                List<Sport.ChatRecord> chatRecordList = mNotifyNewChatMsg.getRecordsList();
                // minMid, maxMid, end and offline are not interpreted here; they are only logged
                // and passed in this order to handlerChatMsg.
                int minMid = mNotifyNewChatMsg.getMinMid();
                int maxMid = mNotifyNewChatMsg.getMaxMid();
                int end = mNotifyNewChatMsg.getEnd();
                int offline = mNotifyNewChatMsg.getOffline();
                Log.e(TAG, "PushChatMsgReceiver,minMid=" + minMid + ",maxMid=" + maxMid +
                        ",end=" + end + ",offline=" + offline);
                // Generated protobuf list getters return an empty list rather than null, so an
                // empty push still reaches handlerChatMsg with a size of 0.
                if (chatRecordList != null) {
                    Log.e(TAG, "PushChatMsgReceiver,chatRecordList.size=" + chatRecordList.size
                            ());
                    ChatMsgHandler.getInstance().handlerChatMsg(chatRecordList, minMid, maxMid,
                            end, offline);
                } else {
                    Log.e(TAG, "PushChatMsgReceiver,chatRecordList is null");
                }
            }
        }
    }

}
