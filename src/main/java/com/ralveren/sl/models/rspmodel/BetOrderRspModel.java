/*
 * Response extending ServerResult with a coin value beside the BetOrderModel payload.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.BetOrderModel;

public class BetOrderRspModel extends ServerResult{
  public int coin;
  public BetOrderModel data;
}
