package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the server sends it. gender: 0 male, 1 female; city is a city id; created_at is in
 * seconds. The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
public class UserModel implements Parcelable {
    public int uid;
    public String username;
    public String icon;
    public int gender;
    public int city;
    public int created_at;

    public UserModel() {
    }

    protected UserModel(Parcel in) {
        uid = in.readInt();
        username = in.readString();
        icon = in.readString();
        gender = in.readInt();
        city = in.readInt();
        created_at = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(username);
        dest.writeString(icon);
        dest.writeInt(gender);
        dest.writeInt(city);
        dest.writeInt(created_at);
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
