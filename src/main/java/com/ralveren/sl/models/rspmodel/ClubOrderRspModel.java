/*
 * Paged response extending ServerResult listing BetOrderModel items with total_page and next_page.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.BetOrderModel;

import java.util.List;

public class ClubOrderRspModel extends ServerResult {
  public int total_page;
  public int next_page;
  public List<BetOrderModel> data;
}
