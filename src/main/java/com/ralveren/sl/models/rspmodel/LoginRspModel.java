/*
 * Response extending ServerResult with an AccountModel plus access and refresh token strings.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.AccountModel;

public class LoginRspModel extends ServerResult {
  public AccountModel data;
  public String access_token;
  public String refresh_token;
}
