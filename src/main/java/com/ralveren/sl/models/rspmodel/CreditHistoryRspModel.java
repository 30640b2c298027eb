/*
 * Paged response extending ServerResult: a total_credit value plus a list of CreditHistoryModel
 * entries.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.CreditHistoryModel;

import java.util.List;

public class CreditHistoryRspModel extends ServerResult{
  public int total_credit;
  public int total_page;
  public int next_page;
  public List<CreditHistoryModel> data;
}
