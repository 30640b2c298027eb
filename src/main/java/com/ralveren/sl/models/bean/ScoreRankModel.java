/*
 * Plain holder for one ranking row: user id, name, icon and result.
 */
package com.ralveren.sl.models.bean;

public class ScoreRankModel {
  public int uid;
  public String username;
  public String icon;
  public int result;
}
