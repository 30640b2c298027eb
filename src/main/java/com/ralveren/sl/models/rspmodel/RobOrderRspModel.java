/*
 * Reply carrying a BetOrderModel in data and an int coin, on top of the ServerResult fields.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.BetOrderModel;

public class RobOrderRspModel extends ServerResult {

    public BetOrderModel data;

    public int coin;

}
