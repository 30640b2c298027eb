/*
 * Paged response extending ServerResult: a LiquidateDetailsModel list with total_page, next_page
 * and a total_draw figure.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.LiquidateDetailsModel;

import java.util.List;

public class LiquidateDetailsRspModel extends ServerResult {
  public int total_page;
  public int next_page;
  public int total_draw;
  public List<LiquidateDetailsModel> data;
}
