/*
 * Carries a batch of ChatMsgModel records together with the minMid and maxMid bounds, an end value
 * and the offline marker, all stored as passed.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ChatMsgModel;

import java.util.List;

public class ReceiverMsgEvent {

    public static final int NO_OFFLINE_MSG = 0; // 普通消息
    public static final int IS_OFFLINE_MSG = 1; // 离线消息

    public List<ChatMsgModel> chatRecordList;
    public int minMid;
    public int maxMid;
    public int end;
    public int offline; // 0-普通消息 1-离线消息

    /**
     * offline takes NO_OFFLINE_MSG or IS_OFFLINE_MSG; any other int is stored as is.
     */
    public ReceiverMsgEvent(List<ChatMsgModel> chatRecordList, int minMid, int maxMid, int end, int offline) {
        this.chatRecordList = chatRecordList;
        this.minMid = minMid;
        this.maxMid = maxMid;
        this.end = end;
        this.offline = offline;
    }

}
