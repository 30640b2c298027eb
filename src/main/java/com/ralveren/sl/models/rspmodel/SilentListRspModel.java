/*
 * Reply adding a List of UserModel entries in data to ServerResult.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.UserModel;

import java.util.List;

public class SilentListRspModel extends ServerResult {

    public List<UserModel> data;
}
