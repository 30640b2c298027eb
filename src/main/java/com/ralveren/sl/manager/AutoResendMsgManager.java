/*
 * Keeps an in-memory queue of outgoing chat messages that have not yet been confirmed.
 * SendMsgManager adds each text message it sends. removeSendSuccessMsg drops one message by its
 * cid. autoResendIfNeed passes the whole queue back to SendMsgManager as a single list send.
 * updateMsgStateForCidList marks each queued message as sent or not sent against a list of
 * confirmed cids and then empties the queue. The queue is one shared list held by the lazily
 * created singleton.
 */
package com.ralveren.sl.manager;

import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class AutoResendMsgManager {

    private static final String TAG = AutoResendMsgManager.class.getSimpleName();
    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile AutoResendMsgManager mAutoResendMsgManager;
    private List<ChatMsgModel> sendingMsgList = new ArrayList<>();
    public static final int MAX_COUNT = 20;

    private AutoResendMsgManager() {
    }

    public static AutoResendMsgManager getInstance() {
        if (mAutoResendMsgManager == null) {
            synchronized (AutoResendMsgManager.class) {
                if (mAutoResendMsgManager == null) {
                    mAutoResendMsgManager = new AutoResendMsgManager();
                }
            }
        }

        return mAutoResendMsgManager;
    }

    public void addSendingMsg(ChatMsgModel chatMsgModel) {
        if (chatMsgModel != null) {
            if (sendingMsgList == null) {
                sendingMsgList = new ArrayList<>();
            }
            sendingMsgList.add(chatMsgModel);
        }
    }

    /**
     * Null entries are skipped. Only the first entry with this cid is removed; the loop stops
     * there, so a later entry with the same cid stays queued.
     */
    public void removeSendSuccessMsg(final int cid) {

        if (sendingMsgList != null && sendingMsgList.size() > 0) {
            for (int i = 0; i < sendingMsgList.size(); i++) {
                ChatMsgModel msgModel = sendingMsgList.get(i);
                if (msgModel != null && msgModel.cid == cid) {
                    sendingMsgList.remove(i);
                    break;
                }
            }
        }
    }

    public boolean isNeedResendMsg() {
        return sendingMsgList != null && sendingMsgList.size() > 0;
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes alter the queue
     * itself.
     */
    public List<ChatMsgModel> getSendingMsgList() {
        return sendingMsgList;
    }

    public void autoResendIfNeed() {
        if (isNeedResendMsg()) {
            // The queue itself is handed over, not a copy. Messages stay queued until they are
            // removed by cid or cleared by updateMsgStateForCidList.
            SendMsgManager.getInstance().sendChatListMsg(sendingMsgList);
        } else {
            Log.e(TAG, "autoResendIfNeed,Don't need resend");
        }
    }

    public List<ChatMsgModel> updateMsgStateForCidList(List<Integer> cidList) {

        List<ChatMsgModel> msgModelList = new ArrayList<>();
        if (sendingMsgList != null && sendingMsgList.size() > 0) {

            for (ChatMsgModel msgModel : sendingMsgList) {

                if (msgModel != null) {

                    // A message counts as failed unless its cid appears in cidList. Example:
                    // queued cids 3, 5, 7 with cidList [5] give 3 and 7 MSG_STATE_NO_SEND and 5
                    // MSG_STATE_SEND, and all three are returned. A null or empty cidList marks
                    // every message as not sent.
                    boolean isFailed = true;
                    if (cidList != null && cidList.size() > 0) {

                        for (int cid : cidList) {
                            if (msgModel.cid == cid) {
                                isFailed = false;
                                break;
                            }
                        }

                    } else {
                        Log.e(TAG, "updateMsgStateForFail,cid list is null");
                    }
                    // 1: cid not in the list, 2: cid in the list
                    msgModel.status = isFailed ? ChatMsgModel.MSG_STATE_NO_SEND : ChatMsgModel.MSG_STATE_SEND;
                    msgModelList.add(msgModel);
                }
            }
            Log.e(TAG, "updateMsgStateForCidList,update msg finish");
            if (sendingMsgList != null) {
                // The queue is cleared only after the for-each loop finishes, because removing
                // entries inside that loop would throw ConcurrentModificationException.
                sendingMsgList.clear();
            }

        } else {
            Log.e(TAG, "updateMsgStateForCidList,resend msg list is null");
        }

        return msgModelList;
    }
}
