/*
 * Response extending ServerResult whose data is a list of ClubModel.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.ClubModel;

import java.util.List;

public class ClubListRspModel extends ServerResult {
  public List<ClubModel> data;
}
