/*
 * Plain holder for one rival row: win and lose counts plus a float win_rate.
 */
package com.ralveren.sl.models.bean;

public class RivalModel {
  public int rid;
  public String username;
  public String icon;
  public int win;
  public int lose;
  public float win_rate;
  public int round;
  public int result;
}
