/*
 * Carries just ret; no club id travels with it.
 */
package com.ralveren.sl.events;

public class JoinClubEvent {

    public int ret;

    public JoinClubEvent(int ret) {
        this.ret = ret;
    }

}
