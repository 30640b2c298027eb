/*
 * Parcelable data for one club member, with profile, role and balance fields. Equality depends on
 * uid alone, so list lookups such as contains or indexOf match a member even when the other fields
 * differ. The Parcel constructor and writeToParcel keep the same field order.
 */
package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubMemberModel implements Parcelable {
    public int uid;
    public String username;
    public String icon;
    public int role;

    public int coin;
    public int profit;
    public int total_profit;
    public int bid;

    public String remarkname;
    public int silent;




    /**
     * Reads fields in writeToParcel's order, strings at positions two, three and nine.
     */
    protected ClubMemberModel(Parcel in) {
        uid = in.readInt();
        username = in.readString();
        icon = in.readString();
        role = in.readInt();

        coin = in.readInt();
        profit = in.readInt();
        total_profit = in.readInt();
        bid = in.readInt();
        remarkname = in.readString();
        silent = in.readInt();
    }

    public static final Creator<ClubMemberModel> CREATOR = new Creator<ClubMemberModel>() {
        @Override
        public ClubMemberModel createFromParcel(Parcel in) {
            return new ClubMemberModel(in);
        }

        @Override
        public ClubMemberModel[] newArray(int size) {
            return new ClubMemberModel[size];
        }
    };

    /**
     * Two objects are equal when both are ClubMemberModel with the same uid; null or another type
     * gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ClubMemberModel){
            ClubMemberModel model = (ClubMemberModel) obj;
            if(uid == model.uid){
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the read order in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(username);
        dest.writeString(icon);
        dest.writeInt(role);
        dest.writeInt(coin);
        dest.writeInt(profit);
        dest.writeInt(total_profit);
        dest.writeInt(bid);
        dest.writeString(remarkname);
        dest.writeInt(silent);
    }
}
