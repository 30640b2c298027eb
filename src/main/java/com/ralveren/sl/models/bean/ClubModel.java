/*
 * Parcelable data for a club as seen by the current user: the club's details, the user's status,
 * coin and role in it, and an optional list of matches. Constants define the role,
 * membership-status and accept-mode codes. The Parcel constructor and writeToParcel use the same
 * field order, with match stored as a typed list between draw and bid_3_days.
 */
package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClubModel implements Parcelable {

    public static final int ROLE_NORMAL = 0;
    public static final int ROLE_MANAGER = 1;
    public static final int ROLE_MINISTER = 2;

    public static final int STATUS_NO_JOIN = 0;
    public static final int STATUS_APPLYED = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_REFUSE = 3;

    public static final int ACCEPT_MODE_NO_LIMIT = 0; //不限
    public static final int ACCEPT_MODE_ONLY_OWNER = 1; //只限群主

    public int club_id;
    public String name;
    public String icon;
    public String desc;

    public int max_member;

    public int member_num;
    public int my_status;
    public int my_coin;
    public int my_role;
    public float draw;
    public ArrayList<MatchModel> match;
    public int bid_3_days;
    public int owner;
    public int my_silent;
    public int accept_mode;



    /**
     * Reads in writeToParcel's order; a field added on one side only shifts every later read.
     */
    protected ClubModel(Parcel in) {
        club_id = in.readInt();
        name = in.readString();
        icon = in.readString();
        desc = in.readString();
        max_member = in.readInt();
        member_num = in.readInt();
        my_status = in.readInt();
        my_coin = in.readInt();
        my_role = in.readInt();
        draw = in.readFloat();
        // createTypedArrayList rebuilds each entry with MatchModel.CREATOR and gives null when a
        // null list was written.
        match = in.createTypedArrayList(MatchModel.CREATOR);
        bid_3_days = in.readInt();
        owner = in.readInt();
        my_silent = in.readInt();
        accept_mode = in.readInt();
    }

    public static final Creator<ClubModel> CREATOR = new Creator<ClubModel>() {
        @Override
        public ClubModel createFromParcel(Parcel in) {
            return new ClubModel(in);
        }

        @Override
        public ClubModel[] newArray(int size) {
            return new ClubModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(club_id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(desc);
        dest.writeInt(max_member);
        dest.writeInt(member_num);
        dest.writeInt(my_status);
        dest.writeInt(my_coin);
        dest.writeInt(my_role);
        dest.writeFloat(draw);
        // writeTypedList writes the size and then each MatchModel; a null list is written as a
        // marker that reads back as null.
        dest.writeTypedList(match);
        dest.writeInt(bid_3_days);
        dest.writeInt(owner);
        dest.writeInt(my_silent);
        dest.writeInt(accept_mode);
    }

    /**
     * True only when match is non-null and has at least one entry; null and empty lists both give
     * false.
     */
    public boolean hasMatch(){
        if(match != null && match.size() > 0){
            return true;
        }
        return false;
    }
}
