/*
 * Holds only ret, set by the constructor; no other data travels with it.
 */
package com.ralveren.sl.events;

public class ChangePwdEvent {

    public int ret;

    public ChangePwdEvent(int ret) {
        this.ret = ret;
    }

}
