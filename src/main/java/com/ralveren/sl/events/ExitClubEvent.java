/*
 * Holds one int ret and nothing else, set by the constructor.
 */
package com.ralveren.sl.events;

public class ExitClubEvent {

    public int ret;

    public ExitClubEvent(int ret) {
        this.ret = ret;
    }

}
