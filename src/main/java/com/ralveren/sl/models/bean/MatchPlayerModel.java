/*
 * Plain field holder for one player in a MatchLineupModel side; rating is carried as a String, not
 * a number.
 */
package com.ralveren.sl.models.bean;

public class MatchPlayerModel {
  public int id;
  public String logo;
  public String name;
  public String position;
  public int shirt_number;
  public int first;
  public int x;           // 首发阵容时有值，在画位置时用
  public int y;           // 首发阵容时有值，在画位置时用
  public String rating;
  public int in_time;     // 换人时间
  public int out_time;
}
