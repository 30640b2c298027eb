/*
 * Reply wrapping a UserCompareModel in data on top of ServerResult.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;

public class UserCompareRspModel extends ServerResult {

    public UserCompareModel data;
}
