/*
 * Response extending ServerResult with separate home and away lists of MatchInfosModel.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.MatchInfosModel;

import java.util.List;

public class MatchInfosRspModel extends ServerResult {
  public List<MatchInfosModel> home;
  public List<MatchInfosModel> away;
}
