/*
 * Carries only maxMsgId, an int set by the constructor.
 */
package com.ralveren.sl.events;

public class NewSystemMsgEvent {

    public int maxMsgId;

    public NewSystemMsgEvent(int maxMsgId) {
        this.maxMsgId = maxMsgId;
    }

}
