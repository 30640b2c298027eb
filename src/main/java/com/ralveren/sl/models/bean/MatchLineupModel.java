/*
 * Plain holder for both sides' lineups, each side a list of MatchPlayerModel plus a free-text info
 * string.
 */
package com.ralveren.sl.models.bean;

import java.util.List;

public class MatchLineupModel {
  public List<MatchPlayerModel> home;       // 主队首发阵容
  public List<MatchPlayerModel> away;       // 客队首发阵容
  public int confirmed;                     // 1:已经确认首发 0:未确认
  public String home_information;          // 替补信息
  public String away_information;
}
