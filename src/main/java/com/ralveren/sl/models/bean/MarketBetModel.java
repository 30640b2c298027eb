/*
 * Parcelable data for one betting option: bet_o, odds, their change, a status and bet_bar.
 * writeToParcel and the CREATOR must keep the same field order and types, or every later read
 * shifts.
 */
package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketBetModel implements Parcelable {
    public int bet_o;
    public float odds;
    public int status;
    public float chg;
    public String bet_bar;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes an int, a float, an int, a float and a string, read back in this order by
     * createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(bet_o);
        parcel.writeFloat(odds);
        parcel.writeInt(status);
        parcel.writeFloat(chg);
        parcel.writeString(bet_bar);
    }

    /**
     * Uses the default constructor and fills fields in writeToParcel's order.
     */
    public static final Creator<MarketBetModel> CREATOR = new Creator<MarketBetModel>() {

        @Override
        public MarketBetModel[] newArray(int size) {
            return new MarketBetModel[size];
        }

        @Override
        public MarketBetModel createFromParcel(Parcel source) {
            MarketBetModel model = new MarketBetModel();
            model.bet_o = source.readInt();
            model.odds = source.readFloat();
            model.status = source.readInt();
            model.chg = source.readFloat();
            model.bet_bar = source.readString();
            return model;
        }
    };
}
