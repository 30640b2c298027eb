/*
 * Sends chat traffic over the SLSocket singleton: single text messages, batched resends, and join
 * or leave requests for a club's chat room. Each method gets the packet bytes from PackMsg and
 * sends them with the matching ReqCmd command. Single text messages are also queued in
 * AutoResendMsgManager so they can be resent later or marked with a send status.
 */
package com.ralveren.sl.manager;

import com.ralveren.sl.connect.socket.MsgCmd.ReqCmd;
import com.ralveren.sl.connect.socket.PackMsg;
import com.ralveren.sl.connect.socket.SLSocket;
import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.utils.Log;

import java.util.List;

public class SendMsgManager {

    private static final String TAG = SendMsgManager.class.getSimpleName();

    private SendMsgManager() {
    }

    private static SendMsgManager mSendMsgManager;

    public static SendMsgManager getInstance() {

        if (mSendMsgManager == null) {
            synchronized (SendMsgManager.class) {
                mSendMsgManager = new SendMsgManager();
            }
        }

        return mSendMsgManager;
    }

    public void sendTextChatMsg(ChatMsgModel chatMsgModel) {

        if (chatMsgModel != null) {
            // The message is queued before it is sent. It leaves the queue only when
            // removeSendSuccessMsg gets its cid or updateMsgStateForCidList clears the queue.
            AutoResendMsgManager.getInstance().addSendingMsg(chatMsgModel);
            SLSocket.getInstance().sendMessage(PackMsg.getInstance().getSendChatByte(chatMsgModel), ReqCmd.REQ_NEW_CHAT_CMD);
        } else {
            Log.e(TAG, "sendTextChatMsg,chatMsgModel is null");
        }
    }

    public void resendMsg(final ChatMsgModel chatMsgModel) {
        // This goes through sendTextChatMsg, so the same model is appended to the pending queue
        // again.
        sendTextChatMsg(chatMsgModel);
    }

    public void sendChatListMsg(final List<ChatMsgModel> msgList) {

        if (msgList != null && msgList.size() > 0) {
            // List sends do not touch the pending queue; AutoResendMsgManager passes its own queue
            // here and manages it itself.
            SLSocket.getInstance().sendMessage(PackMsg.getInstance().getSendChatListByte(msgList), ReqCmd.REQ_NEW_CHAT_LIST_CMD);
        } else {
            Log.e(TAG, "sendChatListMsg,msgList is null");
        }
    }

    public void joinChatRoom(int clubId) {
        Log.e(TAG,"===joinChatRoom"+",clubId="+clubId);
        // Joining and leaving both send only the club id; neither updates the pending queue.
        SLSocket.getInstance().sendMessage(PackMsg.getInstance().getJoinChatRoomByte(clubId), ReqCmd.REQ_JOIN_CHAT_ROOM_CMD);
    }

    public void leaveChatRoom(int clubId) {
        Log.e(TAG,"===leaveChatRoom"+",clubId="+clubId);
        SLSocket.getInstance().sendMessage(PackMsg.getInstance().getLeaveChatRoomByte(clubId), ReqCmd.REQ_LEAVE_CHAT_ROOM_CMD);
    }
}
