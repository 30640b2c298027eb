/*
 * Response extending ServerResult whose data is a list of MatchIncidentsModel.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.MatchIncidentsModel;

import java.util.List;

public class MatchIncidentsRspModel extends ServerResult {
  public List<MatchIncidentsModel> data;
}
