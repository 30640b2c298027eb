/*
 * Reads fields out of received frames at fixed big-endian offsets and turns message bodies into
 * Sport protobuf objects. getCmd, getTimeStamp and getMsgBody each wrap the array on their own and
 * share no state, so they can be called in any order. The parse methods then take the body that
 * getMsgBody returned.
 */
package com.ralveren.sl.connect.socket;

import com.ralveren.sl.connect.Sport;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * sokcet 消息解析,解析protobuf
 */

public class ParseMsg {
    private static final String TAG = ParseMsg.class.getSimpleName();
    private static ParseMsg mParseMsg = null;

    private ParseMsg() {
    }

    public static ParseMsg getInstance() {
        if (mParseMsg == null) {
            synchronized (ParseMsg.class) {
                mParseMsg = new ParseMsg();
            }
        }
        return mParseMsg;
    }

    public byte[] getMsgBody(byte[] readData) {
        byte[] body = null;
        // 33 bytes of header come before the 2-byte body length, so a frame needs at least 35
        // bytes before any body is read.
        final int headerLen = 2 + 4 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 2 + 2 + 1;
        if (readData != null && readData.length >= headerLen + 2) {
            ByteBuffer mByteBuffer = ByteBuffer.wrap(readData);
            mByteBuffer.order(ByteOrder.BIG_ENDIAN);
            mByteBuffer.position(headerLen);
            // The length is read unsigned, so values up to 65535 are possible. A length longer
            // than the bytes left gives null rather than a partial copy: a 40-byte array with
            // length 5 yields its last 5 bytes.
            int bodyLen = mByteBuffer.getShort() & 0xFFFF;
            if (bodyLen >= 0 && bodyLen <= mByteBuffer.remaining()) {
                body = new byte[bodyLen];
                mByteBuffer.get(body);
            }
        }
        return body;
    }

    public long getTimeStamp(byte[] readData) {
        long timeStamp = 0;
        if (readData != null && readData.length > 0) {
            ByteBuffer mByteBuffer = ByteBuffer.wrap(readData);
            mByteBuffer.order(ByteOrder.BIG_ENDIAN);
            // The timestamp is the int at offset 14, after a 2-byte field and three 4-byte fields,
            // so the array needs at least 18 bytes for this read.
            mByteBuffer.position(2 + 4 + 4 + 4);
            timeStamp = mByteBuffer.getInt();
        }
        return timeStamp;
    }

    public int getCmd(byte[] readData) {
        int cmd = 0;
        if (readData != null && readData.length > 0) {
            ByteBuffer mByteBuffer = ByteBuffer.wrap(readData);
            mByteBuffer.order(ByteOrder.BIG_ENDIAN);
            // The command id is the int at offset 6. A null or empty array gives 0, which matches
            // no command in MsgCmd.
            mByteBuffer.position(2 + 4);
            cmd = mByteBuffer.getInt();
        }
        return cmd;
    }

    /**
     * 解析response数据
     *
     * @param msgBody
     * @return
     * @throws InvalidProtocolBufferException
     */
    public Sport.ResponseMsg parseResponseMsg(byte[] msgBody) throws InvalidProtocolBufferException {
        Sport.ResponseMsg mResponseMsg = null;
        // A null or empty body returns null, and bytes that do not form a valid message throw
        // InvalidProtocolBufferException to the caller.
        if (msgBody != null && msgBody.length > 0) {
            mResponseMsg = Sport.ResponseMsg.parseFrom(msgBody);
        }
        return mResponseMsg;
    }


    /**
     * 消息
     *
     * @param msgBody
     * @return
     * @throws InvalidProtocolBufferException
     */
    public Sport.NotifyNewChatMsg parseNotifyNewChatMsg(byte[] msgBody) throws InvalidProtocolBufferException {
        Sport.NotifyNewChatMsg mNotifyNewChatMsg = null;
        // Follows the same rules as parseResponseMsg: null for an empty body, an exception for
        // malformed bytes.
        if (msgBody != null && msgBody.length > 0) {
            mNotifyNewChatMsg = Sport.NotifyNewChatMsg.parseFrom(msgBody);
        }
        return mNotifyNewChatMsg;
    }

    /**
     * info
     *
     * @param msgBody
     * @return
     * @throws InvalidProtocolBufferException
     */
    public Sport.NotifyMatchInfoMsg parseNotifyMatchInfoMsg(byte[] msgBody) throws InvalidProtocolBufferException {
        Sport.NotifyMatchInfoMsg mNotifyMatchInfoMsg = null;
        if (msgBody != null && msgBody.length > 0) {
            mNotifyMatchInfoMsg = Sport.NotifyMatchInfoMsg.parseFrom(msgBody);
        }
        return mNotifyMatchInfoMsg;
    }
}
