/*
 * Response extending ServerResult carrying only a remain_num count.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;

public class KickMemberRspModel extends ServerResult{
  public int remain_num;
}
