/*
 * Response extending ServerResult with one MatchModel and a separate stream_url string.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.MatchModel;

public class MatchInfoRspModel extends ServerResult{
  public MatchModel data;
  public String stream_url;
}
