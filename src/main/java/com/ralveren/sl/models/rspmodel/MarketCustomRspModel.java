/*
 * Response extending ServerResult with a coin value and a list of MarketCustomInfoModel entries.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.MarketCustomInfoModel;

import java.util.List;

public class MarketCustomRspModel extends ServerResult{
  public int coin;
  public List<MarketCustomInfoModel> data;
}
