/*
 * Holds one team's identity and current score and flattens it into an Android Parcel, so it can
 * travel nested inside MatchModel and ScoreModel.
 */
package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchTeamModel implements Parcelable {
  public int id;
  public int sport_type;
  public String name;
  public String short_name;
  public String logo;
  /**
   * Overwritten in place by MatchModel.updateMatchInfo when live data arrives.
   */
  public int score;

  /**
   * Reads in exactly the order writeToParcel writes: two ints, three strings, then score.
   */
  protected MatchTeamModel(Parcel in) {
    id = in.readInt();
    sport_type = in.readInt();
    name = in.readString();
    short_name = in.readString();
    logo = in.readString();
    score = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeInt(sport_type);
    dest.writeString(name);
    dest.writeString(short_name);
    dest.writeString(logo);
    dest.writeInt(score);
  }

  public static final Creator<MatchTeamModel> CREATOR = new Creator<MatchTeamModel>() {
    @Override
    public MatchTeamModel createFromParcel(Parcel in) {
      return new MatchTeamModel(in);
    }

    @Override
    public MatchTeamModel[] newArray(int size) {
      return new MatchTeamModel[size];
    }
  };
}
