/*
 * Holds one match's state, including both teams, and flattens it into an Android Parcel with the
 * two MatchTeamModel objects nested as Parcelables. Identity is the id alone: equals and hashCode
 * ignore every other field, so a refreshed copy of the same match counts as equal in lists and
 * sets. updateMatchInfo copies live values from a Sport.MatchInfo onto the existing object instead
 * of replacing it.
 */
package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralveren.sl.connect.Sport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatchModel implements Parcelable {
  public int id;
  public int sport_type;
  public int statusid;
  public int matchevent_id;
  public int matchtime;     // 开赛时间戳
  public int realtime;      // 比赛进行时间，单位秒
  public int player_online; // 观看人数
  public String title;
  public int stream;
  public MatchTeamModel home_team;    // 主队信息
  public MatchTeamModel away_team;    // 客队信息
  public int order_num;
  public int order_coin;
  public int in_club;    // 是否在俱乐部列表中 1:是 0:否
  public int hot;  // 1:平台热点 0:普通

  public MatchModel() {

  }

  /**
   * Reads in the exact order writeToParcel writes; the team objects use MatchTeamModel's class
   * loader so the nested CREATOR can be found.
   */
  protected MatchModel(Parcel in) {
    id = in.readInt();
    sport_type = in.readInt();
    statusid = in.readInt();
    matchevent_id = in.readInt();
    matchtime = in.readInt();
    realtime = in.readInt();
    player_online = in.readInt();
    title = in.readString();
    stream = in.readInt();
    home_team = in.readParcelable(MatchTeamModel.class.getClassLoader());
    away_team = in.readParcelable(MatchTeamModel.class.getClassLoader());
    order_num = in.readInt();
    order_coin = in.readInt();
    in_club = in.readInt();
    hot = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeInt(sport_type);
    dest.writeInt(statusid);
    dest.writeInt(matchevent_id);
    dest.writeInt(matchtime);
    dest.writeInt(realtime);
    dest.writeInt(player_online);
    dest.writeString(title);
    dest.writeInt(stream);
    dest.writeParcelable(home_team, flags);
    dest.writeParcelable(away_team, flags);
    dest.writeInt(order_num);
    dest.writeInt(order_coin);
    dest.writeInt(in_club);
    dest.writeInt(hot);
  }

  public static final Creator<MatchModel> CREATOR = new Creator<MatchModel>() {
    @Override
    public MatchModel createFromParcel(Parcel in) {
      return new MatchModel(in);
    }

    @Override
    public MatchModel[] newArray(int size) {
      return new MatchModel[size];
    }
  };

  /**
   * Two disjoint sets of codes: NO_SCORE_LIST is 0, 1 and 9 through 12, TIMER_LIST is 2, 4 and 5.
   */
  public static final List<Integer> NO_SCORE_LIST = new ArrayList<>(Arrays.asList(0, 1, 9, 10, 11, 12));
  public static final List<Integer> TIMER_LIST = new ArrayList<>(Arrays.asList(2, 4, 5));

  @Override
  public boolean equals(Object obj) {
    // Two matches with id 7 are equal even if their scores or status differ; anything that is not
    // a MatchModel, null included, is unequal.
    if (obj instanceof MatchModel) {
      return ((MatchModel)obj).id==id;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Returning id keeps hashCode consistent with equals.
    return id;
  }

  public void updateMatchInfo(Sport.MatchInfo matchInfo) {
    // A null matchInfo leaves the model unchanged; otherwise sport type, status and elapsed time
    // are overwritten, and each team's score is set only where that team object exists.
    if (matchInfo != null) {
      sport_type = matchInfo.getSportType();
      statusid = matchInfo.getStatusid();
      this.realtime = matchInfo.getRealtime();
      if(home_team != null){
        home_team.score = matchInfo.getHomeScore();
      }
      if(away_team != null){
        away_team.score = matchInfo.getAwayScore();
      }
    }
  }
}
