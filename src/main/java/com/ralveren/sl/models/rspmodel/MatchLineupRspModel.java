/*
 * Response extending ServerResult whose data is one MatchLineupModel.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.MatchLineupModel;

public class MatchLineupRspModel extends ServerResult {
  public MatchLineupModel data;
}
