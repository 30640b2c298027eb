/*
 * Paged response extending ServerResult: a credit value plus a list of CreditBillModel entries.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.CreditBillModel;

import java.util.List;

public class CreditBillsRspModel extends ServerResult{
  public int credit;
  public int total_page;
  public int next_page;
  public List<CreditBillModel> data;
}
