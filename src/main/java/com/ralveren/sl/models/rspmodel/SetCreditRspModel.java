/*
 * Reply adding a ClubMemberModel in data to the ServerResult fields.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.ClubMemberModel;

public class SetCreditRspModel extends ServerResult {

    public ClubMemberModel data;
}
