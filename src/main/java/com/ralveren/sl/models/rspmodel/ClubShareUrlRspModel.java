/*
 * Response extending ServerResult that carries only a url string.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;

public class ClubShareUrlRspModel extends ServerResult {
  public String url;
}
