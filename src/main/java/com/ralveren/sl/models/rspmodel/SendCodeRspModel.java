/*
 * Reply adding a single code string to the ServerResult fields.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;

public class SendCodeRspModel extends ServerResult {

    public String code;
}
