package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The taker's side of a bet order. The Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
public class AcceptOrderModel implements Parcelable {
    public int result;
    public int expect_win;

    protected AcceptOrderModel(Parcel in) {
        result = in.readInt();
        expect_win = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeInt(expect_win);
    }

    public static final Creator<AcceptOrderModel> CREATOR = new Creator<AcceptOrderModel>() {
        @Override
        public AcceptOrderModel createFromParcel(Parcel in) {
            return new AcceptOrderModel(in);
        }

        @Override
        public AcceptOrderModel[] newArray(int size) {
            return new AcceptOrderModel[size];
        }
    };
}
