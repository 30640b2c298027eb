package com.ralveren.sl.events;

/**
 * code has no initial value, so it may be null as well as empty.
 */
public class WXSendAuthRespEvent {
    /**
     * code为用户同意授权后的code, 凭这个code可以获取access_token, openid等信息
     * 为""时为用户没有同意授权
     * */
    public String code;
}
