/*
 * Holds a single int ret set at construction.
 */
package com.ralveren.sl.events;

public class ResetPwdEvent {

    public int ret;

    public ResetPwdEvent(int ret) {
        this.ret = ret;
    }

}
