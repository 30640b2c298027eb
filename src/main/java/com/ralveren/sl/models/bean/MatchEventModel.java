/*
 * Plain field holder for one entry of the events list in HomeInfoRspModel.
 */
package com.ralveren.sl.models.bean;

public class MatchEventModel {
  public int id;
  public int sport_type;
  public String name;
  public String logo;
}
