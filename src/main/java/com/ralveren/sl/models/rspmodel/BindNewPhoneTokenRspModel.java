/*
 * Response extending ServerResult that carries only a reset_token string.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;

public class BindNewPhoneTokenRspModel extends ServerResult {
  public String reset_token;
}
