/*
 * Parcelable data for a betting market of a match: ids, a bet type code, score, change time and a
 * list of MarketBetModel options. Constants name the bet type codes. The options list is parceled
 * as an array of parcelables and rebuilt as an ArrayList, which keeps null distinct from an empty
 * list.
 */
package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MarketCommonInfoModel implements Parcelable {

    //投注类型
    public static final int BET_TYPE_SINGLE_WIN = 1; //独赢
    public static final int BET_TYPE_PLATE = 16; //让球
    public static final int BET_TYPE_BIG = 18; //大小
    public static final int BET_TYPE_CORRECT = 45; //猜中比分

    public static final int BET_TYPE_GOAL = 1001; //goal
    public static final int BET_TYPE_YELLOW_CARD = 1002; //yellow_card
    public static final int BET_TYPE_SENDING_OFF = 1003; //sending_off
    public static final int BET_TYPE_CHANGE = 1004; //change
    public static final int BET_TYPE_PENALTY = 1005; //penalty


    public int market_id;
    public int match_id;
    public int bet_type;
    public String score;
    public int change_time;
    public List<MarketBetModel> options;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list is turned into an array because the Parcel call takes one; a null list is written
     * as null and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(market_id);
        parcel.writeInt(match_id);
        parcel.writeInt(bet_type);
        parcel.writeString(score);
        parcel.writeInt(change_time);
        parcel.writeParcelableArray(options == null ? null : options.toArray(new MarketBetModel[options.size()]), i);
    }

    /**
     * Fills fields in writeToParcel's order, with options last.
     */
    public static final Creator<MarketCommonInfoModel> CREATOR = new Creator<MarketCommonInfoModel>() {

        @Override
        public MarketCommonInfoModel[] newArray(int size) {
            return new MarketCommonInfoModel[size];
        }

        @Override
        public MarketCommonInfoModel createFromParcel(Parcel source) {
            MarketCommonInfoModel model = new MarketCommonInfoModel();
            model.market_id = source.readInt();
            model.match_id = source.readInt();
            model.bet_type = source.readInt();
            model.score = source.readString();
            model.change_time = source.readInt();
            // Each element is read with MarketBetModel's class loader and then cast; a null array
            // leaves options null, and an empty array gives an empty list.
            Parcelable[] parcelables = source.readParcelableArray(MarketBetModel.class.getClassLoader());
            if(parcelables != null){
                List<MarketBetModel> list = new ArrayList<>();
                for(Parcelable mParcelable : parcelables){
                    list.add((MarketBetModel) mParcelable);
                }
                model.options = list;
            }
            return model;
        }
    };
}
