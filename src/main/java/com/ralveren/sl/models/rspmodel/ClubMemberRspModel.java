/*
 * Response extending ServerResult whose data is one ClubMemberModel.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.ClubMemberModel;

public class ClubMemberRspModel extends ServerResult {
  public ClubMemberModel data;
}
