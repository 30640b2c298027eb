/*
 * Page of ScoreModel entries with next_page and total_page, plus three profit totals over
 * different day spans, added to ServerResult.
 */
package com.ralveren.sl.models.rspmodel;

import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.models.bean.ScoreModel;

import java.util.List;

public class ScoreMineRspModel extends ServerResult {

    public List<ScoreModel> data;

    public int next_page;

    public int profit_30_days;
    public int profit_7_days;

    public int profit_all_days;

    public int total_page;

}
