/*
 * Holds one score entry tying a club to a match with both teams, and flattens it into an Android
 * Parcel. The Parcel constructor and writeToParcel must list fields in the same order; the teams
 * are nested as MatchTeamModel Parcelables and the strings sit between ints, so one swapped line
 * corrupts every value after it.
 */
package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreModel implements Parcelable{
  public int cid;
  public int club_id;
  public int match_id;
  public int matchtime;
  public int offer;
  public int accept;
  public int result;
  public int bid;
  public String club_name;
  public MatchTeamModel home_team;
  public MatchTeamModel away_team;
  public String club_icon;
  public int draw;

  /**
   * Sequence is eight ints, club_name, home and away teams, club_icon, then draw.
   */
  protected ScoreModel(Parcel in) {
    cid = in.readInt();
    club_id = in.readInt();
    match_id = in.readInt();
    matchtime = in.readInt();
    offer = in.readInt();
    accept = in.readInt();
    result = in.readInt();
    bid = in.readInt();
    club_name = in.readString();
    // MatchTeamModel's class loader lets the nested CREATOR resolve.
    home_team = in.readParcelable(MatchTeamModel.class.getClassLoader());
    away_team = in.readParcelable(MatchTeamModel.class.getClassLoader());
    club_icon = in.readString();
    draw = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(cid);
    dest.writeInt(club_id);
    dest.writeInt(match_id);
    dest.writeInt(matchtime);
    dest.writeInt(offer);
    dest.writeInt(accept);
    dest.writeInt(result);
    dest.writeInt(bid);
    dest.writeString(club_name);
    dest.writeParcelable(home_team, flags);
    dest.writeParcelable(away_team, flags);
    dest.writeString(club_icon);
    dest.writeInt(draw);
  }

  public static final Creator<ScoreModel> CREATOR = new Creator<ScoreModel>() {
    @Override
    public ScoreModel createFromParcel(Parcel in) {
      return new ScoreModel(in);
    }

    @Override
    public ScoreModel[] newArray(int size) {
      return new ScoreModel[size];
    }
  };

}
