/*
 * Response extending ServerResult with a coin value and a list of MarketCommonInfoModel entries.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.MarketCommonInfoModel;

import java.util.List;

public class MarketCommonRspModel extends ServerResult {
  public int coin;
  public List<MarketCommonInfoModel> data;
}
