/*
 * Reply adding a ClubModel in data to the ServerResult fields.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.ClubModel;

public class UpdateClubRspModel extends ServerResult {
    public ClubModel data;
}
