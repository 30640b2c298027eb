/*
 * Paged response extending ServerResult listing RivalModel rows with total_page and next_page.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.RivalModel;

import java.util.List;

public class RivalsRspModel extends ServerResult{
  public int total_page;
  public int next_page;
  public List<RivalModel> data;
}
