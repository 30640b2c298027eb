/*
 * Plain holder for one statistic row: title and type with home and away values.
 */
package com.ralveren.sl.models.bean;

public class MatchStatsModel {
  public String title;
  public int type;
  public int home;
  public int away;
}
