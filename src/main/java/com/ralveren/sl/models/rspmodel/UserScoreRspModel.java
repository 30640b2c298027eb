/*
 * Wraps a UserScoreModel and adds a seven-day win rate, a seven-day profit and a club count to
 * ServerResult.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.UserScoreModel;

public class UserScoreRspModel extends ServerResult {

    public UserScoreModel data;

    public float winrate_7_days;

    public int profit_7_days;

    public int club_num;
}
