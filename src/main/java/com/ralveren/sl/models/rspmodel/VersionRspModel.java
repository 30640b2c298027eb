/*
 * Version reply: a url, minimum and maximum versions as both strings and int codes, and a plain
 * array of ClientConfigModel entries rather than a List.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.ClientConfigModel;

public class VersionRspModel extends ServerResult {

    public String url;

    public String min_version;

    public String max_version;

    public int min_version_code;

    public int max_version_code;

    public ClientConfigModel[] configs;
}
