/*
 * Carries ret and a type; the six TYPE_ constants give type values 1 to 6, and the constructor
 * stores any int without checking it against them.
 */
package com.ralveren.sl.events;

public class SendCodeEvent {

    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_RESET_PWD = 2;
    public static final int TYPE_UPDATE_PWD = 3;
    public static final int TYPE_BIND_NEW_PHONE = 4;
    public static final int TYPE_CODE_LOGIN = 5;
    public static final int TYPE_OLD_PHONE_CODE = 6;

    public int ret;
    public int type;

    public SendCodeEvent(int ret, int type) {
        this.ret = ret;
        this.type = type;
    }

}
