/*
 * Page of ScoreRankModel entries with next_page and total_page paging numbers, added to the
 * ServerResult fields.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.ScoreRankModel;

import java.util.List;

public class ScoreRankRspModel extends ServerResult {

    public List<ScoreRankModel> data;

    public int next_page;

    public int total_page;
}
