/*
 * Parcelable data holder for a bet order, with status and close-reason codes as constants and
 * nested owner, accepting-order and team objects. The Parcel constructor and writeToParcel must
 * read and write the same fields in the same order and with the same types. Adding, removing or
 * reordering a field on one side but not the other shifts every later read.
 */
package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BetOrderModel implements Parcelable {

    /**
     * Values for status; the shown code defines them but does not check that status holds one of
     * them.
     */
    public static final int STATUS_NO_PAY = 0;
    public static final int STATUS_CAN_ROB = 1;
    public static final int STATUS_CLOSED = 2;
    public static final int STATUS_CLEARING = 3;
    public static final int STATUS_CLEARED = 4;
    public static final int STATUS_BACK_OUT = 5;

    /**
     * Values for close_reason.
     */
    public static final int CLOSE_FOR_GAME_OVER = 1;
    public static final int CLOSE_FOR_TIME_OVER = 2;
    public static final int CLOSE_FOR_ODDS_VAL = 3;
    public static final int CLOSE_FOR_HANDICAP_VAL = 4;
    public static final int CLOSE_FOR_NO_BALANCE = 5;

    public int order_id;
    public int bet_type;
    public String bet_bar;
    public int match_id;
    public int status;
    public int close_reason;
    public float odds;
    public float cur_odds;
    public int price;
    public int balance;
    public int created_at;
    public int closed_at;
    public int result;
    public int expect_win;
    public int bet_o;
    public int beg_m;
    public int end_m;
    public UserModel owner;
    public AcceptOrderModel accept_order;
    public MatchTeamModel home_team;
    public MatchTeamModel away_team;
    public String bet_show;
    public int accept_mode;
    public String team_info;

    /**
     * Reads fields in exactly the order writeToParcel writes them. The constructor is protected,
     * so code outside the package obtains instances through CREATOR.
     */
    protected BetOrderModel(Parcel in) {
        order_id = in.readInt();
        bet_type = in.readInt();
        bet_bar = in.readString();
        match_id = in.readInt();
        status = in.readInt();
        close_reason = in.readInt();
        odds = in.readFloat();
        cur_odds = in.readFloat();
        price = in.readInt();
        balance = in.readInt();
        created_at = in.readInt();
        closed_at = in.readInt();
        result = in.readInt();
        expect_win = in.readInt();
        bet_o = in.readInt();
        beg_m = in.readInt();
        end_m = in.readInt();
        // Each nested object is read with its own class's loader, and a null that was written
        // comes back as null.
        owner = in.readParcelable(UserModel.class.getClassLoader());
        accept_order = in.readParcelable(AcceptOrderModel.class.getClassLoader());
        home_team = in.readParcelable(MatchTeamModel.class.getClassLoader());
        away_team = in.readParcelable(MatchTeamModel.class.getClassLoader());
        bet_show = in.readString();
        accept_mode = in.readInt();
        team_info = in.readString();
    }

    /**
     * Used by the Android Parcel machinery to rebuild single objects and arrays of this class.
     */
    public static final Creator<BetOrderModel> CREATOR = new Creator<BetOrderModel>() {
        @Override
        public BetOrderModel createFromParcel(Parcel in) {
            return new BetOrderModel(in);
        }

        @Override
        public BetOrderModel[] newArray(int size) {
            return new BetOrderModel[size];
        }
    };

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ints, floats and strings first, then the four nested parcelables, then bet_show,
     * accept_mode and team_info, which matches the constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order_id);
        dest.writeInt(bet_type);
        dest.writeString(bet_bar);
        dest.writeInt(match_id);
        dest.writeInt(status);
        dest.writeInt(close_reason);
        dest.writeFloat(odds);
        dest.writeFloat(cur_odds);
        dest.writeInt(price);
        dest.writeInt(balance);
        dest.writeInt(created_at);
        dest.writeInt(closed_at);
        dest.writeInt(result);
        dest.writeInt(expect_win);
        dest.writeInt(bet_o);
        dest.writeInt(beg_m);
        dest.writeInt(end_m);
        // writeParcelable accepts null, so owner, accept_order and either team may be absent.
        dest.writeParcelable(owner, flags);
        dest.writeParcelable(accept_order, flags);
        dest.writeParcelable(home_team, flags);
        dest.writeParcelable(away_team, flags);
        dest.writeString(bet_show);
        dest.writeInt(accept_mode);
        dest.writeString(team_info);
    }
}
