/*
 * Response extending ServerResult carrying only an account string.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;

public class RegisterRspModel extends ServerResult {
  public String account;
}
