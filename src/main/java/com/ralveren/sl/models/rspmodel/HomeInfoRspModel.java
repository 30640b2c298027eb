/*
 * Response extending ServerResult bundling the MatchEventModel list, a home_url, min and max
 * dates, max_note_id, a timestamp and a SessionModel.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.MatchEventModel;
import com.ralveren.sl.models.bean.SessionModel;

import java.util.List;

public class HomeInfoRspModel extends ServerResult{
  public List<MatchEventModel> events;
  public String home_url;
  public int min_date;
  public int max_date;
  public int max_note_id;
  public int timestamp;
  public SessionModel session;

}
