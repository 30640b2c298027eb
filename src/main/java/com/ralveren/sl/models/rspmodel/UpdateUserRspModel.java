/*
 * Reply adding a UserModel in data to the ServerResult fields.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.UserModel;

public class UpdateUserRspModel extends ServerResult {

    public UserModel data;
}
