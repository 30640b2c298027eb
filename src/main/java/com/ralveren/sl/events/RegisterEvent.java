/*
 * Holds only ret, passed in through its constructor.
 */
package com.ralveren.sl.events;

public class RegisterEvent {

    public int ret;

    public RegisterEvent(int ret) {
        this.ret = ret;
    }

}
