/*
 * Holds only ret, assigned by its one-argument constructor.
 */
package com.ralveren.sl.events;

public class LoginEvent {

    public int ret;

    public LoginEvent(int ret) {
        this.ret = ret;
    }

}
