/*
 * Reply adding one url string to the ServerResult fields.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;

public class UploadImageRspModel extends ServerResult {

    public String url;
}
