/*
 * Carries one custom market entry's betting limits and odds, and flattens it into an Android
 * Parcel so it can be passed between components; reading and writing use the same fixed field
 * order.
 */
package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketCustomInfoModel implements Parcelable {
  public int bet_type;    // 下注类型 1.赢  2输  3大于  4 小于 5进球3其他
  public int min_minute;  // 最小投注分钟
  public float odds;   //赔率
  public int bm;        // 最小下注球数
  public int em;        // 最大下注球数
  public int will;      //默认输赢下注分数


  public static final Creator<MarketCustomInfoModel> CREATOR = new Creator<MarketCustomInfoModel>() {
    @Override
    public MarketCustomInfoModel createFromParcel(Parcel source) {
      // Fields are read in exactly the order writeToParcel writes them; reordering either side
      // without the other shifts every later value.
      MarketCustomInfoModel model = new MarketCustomInfoModel();
      model.bet_type = source.readInt();
      model.min_minute = source.readInt();
      model.odds = source.readFloat();
      model.bm = source.readInt();
      model.em = source.readInt();
      model.will = source.readInt();
      return model;
    }

    @Override
    public MarketCustomInfoModel[] newArray(int size) {
      return new MarketCustomInfoModel[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // Write order is bet_type, min_minute, odds, bm, em, will, with the single float in third
    // place.
    parcel.writeInt(bet_type);
    parcel.writeInt(min_minute);
    parcel.writeFloat(odds);
    parcel.writeInt(bm);
    parcel.writeInt(em);
    parcel.writeInt(will);
  }

}
