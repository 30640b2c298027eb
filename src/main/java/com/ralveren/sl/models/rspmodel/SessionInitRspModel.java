/*
 * Session-init reply: it declares three int codes, 0 to 2, for the state field, beside uuid,
 * rsa_key, gate_url and timestamp fields.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;

public class SessionInitRspModel extends ServerResult {
    public static final int NO_LOGIN = 0;
    public static final int LOGIN_NEED_REFRESH = 1;
    public static final int LOGIN_NO_REFRESH = 2;

    public int state;
    public int timestamp;
    public String uuid;
    public String rsa_key;
    public String gate_url;

}
