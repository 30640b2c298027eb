/*
 * Builds outgoing socket frames. Each getter fills a Sport protobuf request, serializes it, and
 * passes the bytes to toMsgByte together with a request command id from MsgCmd.ReqCmd. toMsgByte
 * puts a fixed 37-byte big-endian header in front of the body. The header carries the total frame
 * length, the user id and session id from SharedPreferencesUtil, the current time in seconds and a
 * one-byte language option. When their input is missing the getters return null instead of a
 * frame, so callers must check the result before passing it to SLSocket.sendMessage.
 */
package com.ralveren.sl.connect.socket;

import android.text.TextUtils;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.socket.MsgCmd.ReqCmd;
import com.ralveren.sl.manager.AutoResendMsgManager;
import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SharedPreferencesUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;

/**
 * 组装socket msg 消息
 */

public class PackMsg {
    private static final String TAG = PackMsg.class.getSimpleName();
    private static PackMsg mPackMsg = null;

    private PackMsg() {
    }

    /**
     * Returns the shared instance that every getter is called on; the class keeps no per-call
     * state.
     */
    public static PackMsg getInstance() {
        if (mPackMsg == null) {
            synchronized (PackMsg.class) {
                mPackMsg = new PackMsg();
            }
        }
        return mPackMsg;
    }

    /**
     * 合成scoket 登录消息
     *
     * @return
     */
    public byte[] getLoginByte() {
        // Without a stored login token no login frame is built and null is returned.
        final String token = SharedPreferencesUtil.getSocketLoginToken();
        if (token == null) {
            return null;
        }
        byte[] mMsgBody = null;
        final Sport.ReqLoginMsg mReqLoginMsg = Sport.ReqLoginMsg.newBuilder()
                .setAccessToken(token)
                .build();
        if (mReqLoginMsg != null) {
            mMsgBody = mReqLoginMsg.toByteArray();
            return toMsgByte(ReqCmd.LOGIN_CMD, mMsgBody);
        }

        return null;

    }

    /**
     * 合成socket 心跳消息
     *
     * @return
     */
    public byte[] getHeartbeatByte() {
        byte[] mMsgBody = null;
        // The attach value gives the serialized body at least one byte, which toMsgByte requires
        // before it builds a frame.
        final Sport.RequestMsg mRequestMsg = Sport.RequestMsg.newBuilder()
                .setAttach("1")
                .build();
        if (mRequestMsg != null) {
            mMsgBody = mRequestMsg.toByteArray();
            return toMsgByte(ReqCmd.HEARTBEAT_CMD, mMsgBody);
        }

        return null;
    }

    /**
     * 合成加入聊天室 socket协议
     *
     * @param clubId
     * @return
     */
    public byte[] getJoinChatRoomByte(int clubId) {
        byte[] mMsgBody = null;
        // Join and leave frames carry the same body, the club id as the only param, so only the
        // command id tells the server which request is meant.
        final Sport.RequestMsg mRequestMsg = Sport.RequestMsg.newBuilder()
                .addParams(clubId)
                .build();
        if (mRequestMsg != null) {
            mMsgBody = mRequestMsg.toByteArray();
            return toMsgByte(ReqCmd.REQ_JOIN_CHAT_ROOM_CMD, mMsgBody);
        }
        return null;
    }

    /**
     * 合成离开聊天室socket 协议
     *
     * @param clubId
     * @return
     */
    public byte[] getLeaveChatRoomByte(int clubId) {
        byte[] mMsgBody = null;
        final Sport.RequestMsg mRequestMsg = Sport.RequestMsg.newBuilder()
                .addParams(clubId)
                .build();
        if (mRequestMsg != null) {
            mMsgBody = mRequestMsg.toByteArray();
            return toMsgByte(ReqCmd.REQ_LEAVE_CHAT_ROOM_CMD, mMsgBody);
        }
        return null;
    }

    /**
     * 合成 socket 发送消息协议
     *
     * @param chatMsgModel
     * @return
     */
    public byte[] getSendChatByte(ChatMsgModel chatMsgModel) {
        if (chatMsgModel == null) {
            return null;
        }
        // The eight fields are copied one-to-one from the model, and getSendChatListByte builds
        // each of its records the same way.
        Sport.ReqNewChatMsg mReqNewChatMsg = Sport.ReqNewChatMsg.newBuilder()
                .setCid(chatMsgModel.cid)
                .setType(chatMsgModel.type)
                .setUid(chatMsgModel.uid)
                .setStyle(chatMsgModel.style)
                .setFlag(chatMsgModel.flag)
                .setVer(chatMsgModel.ver)
                .setContent(chatMsgModel.content)
                .setAttr(chatMsgModel.attr)
                .build();
        if (mReqNewChatMsg != null) {
            final byte[] mMsgBody = mReqNewChatMsg.toByteArray();
            return toMsgByte(ReqCmd.REQ_NEW_CHAT_CMD, mMsgBody);
        }

        return null;
    }

    /**
     * 构建发送消息list socket 消息
     *
     * @param msgList
     * @return
     */
    public byte[] getSendChatListByte(List<ChatMsgModel> msgList) {
        if (msgList != null && msgList.size() > 0) {
            Sport.ReqNewChatListMsg.Builder mBuilder = Sport.ReqNewChatListMsg.newBuilder();
            // The batch is capped at AutoResendMsgManager.MAX_COUNT, and entries past the cap are
            // left out of this frame.
            int sendLength = AutoResendMsgManager.MAX_COUNT;
            if (msgList.size() <= AutoResendMsgManager.MAX_COUNT) {
                sendLength = msgList.size();
            }
            for (int i = 0; i < sendLength; i++) {
                final ChatMsgModel msg = msgList.get(i);
                // Null entries are skipped but still count toward the cap: three entries with a
                // null in the middle, within the cap, send two records.
                if (msg != null) {
                    Sport.ReqNewChatMsg mReqNewChatMsg = Sport.ReqNewChatMsg.newBuilder()
                            .setCid(msg.cid)
                            .setType(msg.type)
                            .setUid(msg.uid)
                            .setStyle(msg.style)
                            .setFlag(msg.flag)
                            .setVer(msg.ver)
                            .setContent(msg.content)
                            .setAttr(msg.attr)
                            .build();
                    mBuilder.addRecords(mReqNewChatMsg);
                }
            }
            final Sport.ReqNewChatListMsg mReqNewChatListMsg = mBuilder.build();
            if (mReqNewChatListMsg != null) {
                byte[] mMsgBody = mReqNewChatListMsg.toByteArray();
                return toMsgByte(ReqCmd.REQ_NEW_CHAT_LIST_CMD, mMsgBody);
            }

        }
        // A null or empty list gives null and no frame.
        return null;
    }

    public byte[] toMsgByte(int msgId, byte[] msgByte) {
        // A command id of zero or less, or a null or empty body, yields an error log and null
        // instead of a frame.
        if (msgId > 0 && msgByte != null && msgByte.length > 0) {
            byte msgVer = 1;
            final int uid = SharedPreferencesUtil.getUid();
            int msgSeq = 0;
            // Seconds since the epoch, truncated to int.
            int timeStamp = (int) (System.currentTimeMillis() / 1000);
            int sessionID = SharedPreferencesUtil.getSessionID();
            int intCode = 0;
            byte crypt = 0;
            byte sigType = 0;
            short sigLength = 0;
            short OptLength = 1;
            byte Opts = getOpts();

            // 37 is the size of the header written below: 2+2 for length and version, six 4-byte
            // ints (24), 1+1 for crypt and signature type, 2+2 for signature and option lengths, 1
            // option byte and 2 for the body length. For example, a 10-byte body gives a 47-byte
            // frame.
            int msgLen = 33 + 4 + msgByte.length;
            ByteBuffer mByteBuffer = ByteBuffer.allocate(msgLen);
            mByteBuffer.order(ByteOrder.BIG_ENDIAN);
            // The first field is the whole frame length with the header included, which is why
            // SLSocket.getLength subtracts the 2 bytes of the prefix it has already read.
            mByteBuffer.putShort((short) msgLen);
            mByteBuffer.putShort((short) msgVer);
            mByteBuffer.putInt(uid);
            mByteBuffer.putInt(msgId);
            mByteBuffer.putInt(msgSeq);
            mByteBuffer.putInt(timeStamp);
            mByteBuffer.putInt(sessionID);
            mByteBuffer.putInt(intCode);
            mByteBuffer.put(crypt);
            mByteBuffer.put(sigType);
            mByteBuffer.putShort(sigLength);
            mByteBuffer.putShort(OptLength);
            mByteBuffer.put(Opts);
            // The body length is written again just before the body, after the single option byte.
            mByteBuffer.putShort((short) msgByte.length);
            mByteBuffer.put(msgByte);
            return mByteBuffer.array();
        }
        Log.e(TAG, "toMsgByte,params error");
        return null;
    }

    /**
     * 获取是否为英文界面
     */
    private byte getOpts() {
        // Returns 1 when the device language is English ("en") and 0 otherwise; this byte is sent
        // as the one header option.
        final String language = Locale.ENGLISH.getLanguage();
        final String phoneLanguage = Locale.getDefault().getLanguage();
        if (TextUtils.equals(language, phoneLanguage)) {
            return (byte) 0x01;
        } else {
            return (byte) 0x00;
        }
    }
}
