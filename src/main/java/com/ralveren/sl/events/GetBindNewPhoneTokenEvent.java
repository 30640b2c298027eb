/*
 * Carries ret together with a token string, stored as passed, possibly null.
 */
package com.ralveren.sl.events;

public class GetBindNewPhoneTokenEvent {

    public int ret;
    public String token;

    public GetBindNewPhoneTokenEvent(int ret, String token) {
        this.ret = ret;
        this.token = token;
    }

}
