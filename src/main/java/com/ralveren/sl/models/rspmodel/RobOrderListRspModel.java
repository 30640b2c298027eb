/*
 * Response extending ServerResult with one BetOrderModel as order and a list of AcceptOrderModel
 * entries as data.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.AcceptOrderModel;
import com.ralveren.sl.models.bean.BetOrderModel;

import java.util.List;

public class RobOrderListRspModel extends ServerResult{
  public BetOrderModel order;
  public List<AcceptOrderModel> data;
}
