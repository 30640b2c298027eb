/*
 * Pairs ret with a ChatListRspModel; the constructor keeps the reference as given, with no null
 * check or copy.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.ChatListRspModel;

public class FetchChatRecordListEvent {

    public int ret;
    public ChatListRspModel chatListRspModel;

    public FetchChatRecordListEvent(int ret, ChatListRspModel chatListRspModel) {
        this.ret = ret;
        this.chatListRspModel = chatListRspModel;
    }

}
