/*
 * Response extending ServerResult whose data is a list of MatchStatsModel rows.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.MatchStatsModel;

import java.util.List;

public class MatchStatsRspModel extends ServerResult {
  public List<MatchStatsModel> data;
}
