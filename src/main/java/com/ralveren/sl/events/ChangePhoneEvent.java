/*
 * Carries ret together with the newPhone string given to the constructor.
 */
package com.ralveren.sl.events;

public class ChangePhoneEvent {

    public int ret;
    public String newPhone;

    public ChangePhoneEvent(int ret, String newPhone) {
        this.ret = ret;
        this.newPhone = newPhone;
    }

}
