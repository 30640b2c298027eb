/*
 * Plain field holder for one incident in MatchIncidentsRspModel; player, assist and substitution
 * ids each come paired with a name.
 */
package com.ralveren.sl.models.bean;

public class MatchIncidentsModel {
  public int time;
  public int position;
  public int type;
  public int home_score;
  public int away_score;
  public int player_id;
  public String player_name;
  public int assist1_id;
  public String assist1_name;
  public int in_player_id;
  public String in_player_name;
  public int out_player_id;
  public String out_player_name;
}
