/*
 * Response extending ServerResult whose data payload is a single ClubModel.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.ClubModel;

public class ClubInfoRspModel extends ServerResult {
  public ClubModel data;
}
