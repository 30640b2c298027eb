/*
 * Handles the server's reply to a join-chat-room request. A non-empty body is parsed as a generic
 * ResponseMsg, and its return code and error message are passed to the base class's
 * handlerErrorIfNeed. Nothing else is done with the reply.
 */
package com.ralveren.sl.connect.receiver.impl.chat;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 加入聊天室
 */

public class JoinChatRoomReceiver extends BaseReceiver {

    private static final String TAG = JoinChatRoomReceiver.class.getSimpleName();

    /**
     * 子类-->必须重写
     * 功能：服务器收到消息后，回执服务器(resposne)或者服务器主动推送的响应处理
     *
     * @param mContext 上下文
     * @param msgBody  消息体
     * @throws InvalidProtocolBufferException protobuf解析消息异常
     */
    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        // A null or empty body is ignored without parsing and without a log entry.
        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            if (mResponseMsg != null) {
                int ret = mResponseMsg.getRet();
                handlerErrorIfNeed(TAG, ret, mResponseMsg.getErrmsg());
            } else {
                Log.e(TAG, "mResponseMsg is null");
            }
        }
    }
}
