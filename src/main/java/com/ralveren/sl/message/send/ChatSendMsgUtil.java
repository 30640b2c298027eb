/*
 * Builds a ChatMsgModel for an outgoing plain-text club message, with a fresh local cid, the
 * sending state, and the current user's id and name read from SharedPreferencesUtil.
 */
package com.ralveren.sl.message.send;

import com.ralveren.sl.SLApplication;
import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

public class ChatSendMsgUtil {

    private static final String TAG = ChatSendMsgUtil.class.getSimpleName();

    private Gson gson = new Gson();

    /**
     * clubId is stored in uid, not gid. A null content leaves content null rather than empty.
     */
    public ChatMsgModel getTextTypeModel(int clubId, String content) {
        ChatMsgModel chatMsgModel = new ChatMsgModel();
        if (content != null) {
            chatMsgModel.content = content;
        }
        chatMsgModel.cid = SLApplication.getNewCid();
        chatMsgModel.type = ChatMsgModel.TYPE_CLUB;
        chatMsgModel.uid = clubId;
        chatMsgModel.style = ChatMsgModel.STYLE_TEXT;

        // flag and ver start at zero and attr starts empty for a new message.
        chatMsgModel.flag = 0;
        chatMsgModel.ver = 0;
        chatMsgModel.attr = "";

        // Outgoing messages start in MSG_STATE_SENDING, while received ones start in
        // MSG_STATE_RECEIVER.
        chatMsgModel.status = ChatMsgModel.MSG_STATE_SENDING;

        // A missing username becomes an empty string, so sender_name is not left null.
        String userName = SharedPreferencesUtil.getUserModel().username;
        if (userName == null) {
            userName = "";
        }
        chatMsgModel.sender_name = userName;
        chatMsgModel.sender = SharedPreferencesUtil.getUid();

        return chatMsgModel;
    }

}
