/*
 * Wraps a single int ret, set once by the constructor.
 */
package com.ralveren.sl.events;

public class CloseClubEvent {

    public int ret;

    public CloseClubEvent(int ret) {
        this.ret = ret;
    }

}
