package com.ralveren.sl.models.bean;

/**
 * Plain holder for a user's offer and accept values, overall and split into common and custom.
 */
public class UserScoreModel {
  public int uid;
  public int offer;
  public int accept;
  public int offer_common;
  public int accept_common;
  public int offer_custom;
  public int accept_custom;
}
