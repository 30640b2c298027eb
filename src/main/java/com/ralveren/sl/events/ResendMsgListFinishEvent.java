/*
 * Wraps a List of ChatMsgModel, kept by reference so receiver and sender share the same list.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ChatMsgModel;

import java.util.List;

public class ResendMsgListFinishEvent {

    public List<ChatMsgModel> list;

    public ResendMsgListFinishEvent(List<ChatMsgModel> list) {
        this.list = list;
    }

}
