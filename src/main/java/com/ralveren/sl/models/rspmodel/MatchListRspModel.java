/*
 * Paged response extending ServerResult listing MatchModel items with total_page and next_page.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.MatchModel;

import java.util.List;

public class MatchListRspModel extends ServerResult {
  public int total_page;
  public int next_page;
  public List<MatchModel> data;
}
