/*
 * Turns batches of received chat records from the connection layer into ChatMsgModel objects and
 * broadcasts each batch on the default EventBus as one ReceiverMsgEvent. Callers share one handler
 * obtained through getInstance. handlerChatMsg copies each record's fields and marks the message
 * as received from the other side. It also gives the message a fresh local cid and, for
 * order-style messages, parses the JSON attr into a ChatOrderModel before posting.
 */
package com.ralveren.sl.message.handler;

import android.text.TextUtils;

import com.ralveren.sl.SLApplication;
import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.events.ReceiverMsgEvent;
import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.models.bean.ChatOrderModel;
import com.ralveren.sl.utils.Log;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatMsgHandler {

    private static final String TAG = ChatMsgHandler.class.getSimpleName();

    /**
     * Created by getInstance on first use and then shared by every caller.
     */
    private static ChatMsgHandler mChatMsgHandler;

    private ChatMsgHandler() {
    }

    /**
     * Returns the shared handler, creating it on the first call.
     */
    public static ChatMsgHandler getInstance() {
        if (mChatMsgHandler == null) {
            synchronized (ChatMsgHandler.class) {
                mChatMsgHandler = new ChatMsgHandler();
            }
        }

        return mChatMsgHandler;
    }

    /**
     * Parser used by getChatOrderModelIfNeed to read order details out of a message's attr string.
     */
    private Gson gson = new Gson();

    /**
     * minMid, maxMid, end and offline are not read here; they go unchanged into the posted
     * ReceiverMsgEvent. A null list posts nothing, an empty list posts an event with an empty
     * message list, and null entries are skipped.
     */
    public void handlerChatMsg(List<Sport.ChatRecord> chatRecordList, int minMid,  int maxMid, int end, int offline) {
        if (chatRecordList != null) {
            List<ChatMsgModel> msgList = new ArrayList<>();
            for (Sport.ChatRecord mChatRecord : chatRecordList) {
                if (mChatRecord != null) {
                    ChatMsgModel mChatMsgModel = new ChatMsgModel();
                    mChatMsgModel.mid = mChatRecord.getMid();
                    mChatMsgModel.type = mChatRecord.getType();
                    mChatMsgModel.gid = mChatRecord.getGid();
                    mChatMsgModel.sender = mChatRecord.getSender();
                    mChatMsgModel.send_at = mChatRecord.getSendAt();
                    mChatMsgModel.destroy_at = mChatRecord.getDestroyAt();
                    mChatMsgModel.style = mChatRecord.getStyle();
                    mChatMsgModel.flag = mChatRecord.getFlag();
                    mChatMsgModel.ver = mChatRecord.getVer();
                    mChatMsgModel.content = mChatRecord.getContent();
                    mChatMsgModel.attr = mChatRecord.getAttr();
                    mChatMsgModel.sender_name = mChatRecord.getSenderName();

                    // Every record taken in here is marked as received and as coming from the
                    // other party, whatever its sender field holds.
                    mChatMsgModel.status = ChatMsgModel.MSG_STATE_RECEIVER;
                    mChatMsgModel.send_type = ChatMsgModel.SEND_TYPE_FRIEND;
                    // A new local id is taken per message, so the same record handled twice gets
                    // two different cid values.
                    mChatMsgModel.cid = SLApplication.getNewCid();
                    // Stays null unless the message is order-style with an attr that parses.
                    mChatMsgModel.chatOrderModel = getChatOrderModelIfNeed(mChatMsgModel);
                    msgList.add(mChatMsgModel);
                    Log.e(TAG, "handlerChatMsg,content=" + mChatMsgModel.content + ",attr=" + mChatMsgModel.attr + ",style=" + mChatMsgModel.style);
                }
            }
            // One event per call carries the whole batch, in input order.
            EventBus.getDefault().post(new ReceiverMsgEvent(msgList, minMid, maxMid, end, offline));
        }
    }

    /**
     * Returns null for a null message, a style other than STYLE_ORDER, a null or empty attr, or
     * JSON that Gson cannot parse. Parse failures are printed and swallowed rather than rethrown.
     */
    private ChatOrderModel getChatOrderModelIfNeed(ChatMsgModel msg){
        ChatOrderModel mChatOrderModel = null;
        if (msg != null && msg.style == ChatMsgModel.STYLE_ORDER && !TextUtils.isEmpty(msg.attr)) {
            if (gson != null) {
                try {
                    mChatOrderModel = gson.fromJson(msg.attr, ChatOrderModel.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return mChatOrderModel;
    }

}
