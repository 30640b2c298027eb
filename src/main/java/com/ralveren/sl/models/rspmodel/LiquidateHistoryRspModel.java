/*
 * Paged response extending ServerResult listing LiquidateHistoryModel entries with total_page and
 * next_page.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.LiquidateHistoryModel;

import java.util.List;

public class LiquidateHistoryRspModel extends ServerResult {
  public int total_page;
  public int next_page;
  public List<LiquidateHistoryModel> data;
}
