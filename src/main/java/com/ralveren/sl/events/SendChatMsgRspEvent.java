/*
 * Carries a cid with its state int, both set by the constructor.
 */
package com.ralveren.sl.events;

public class SendChatMsgRspEvent {

    public int cid;
    public int state;

    public SendChatMsgRspEvent(int cid , int state) {
        this.cid = cid;
        this.state = state;
    }

}
