/*
 * Parcelable summary of a bet order carried inside an order-style chat message, filled by Gson
 * from the message's attr JSON. It parcels its fields in a fixed order. It also keeps closeStatus,
 * a shared list that groups status codes. getTextForStatus maps a status code to a display string
 * from the app resources and needs the application from Utils.getApp to be available.
 */
package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralveren.sl.R;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatOrderModel implements Parcelable {

    /**
     * Status codes; their numeric values match BetOrderModel's status constants.
     */
    public static final int STATUS_WEIZHIFU = 0;
    public static final int STATUS_KEQIANG = 1;
    public static final int STATUS_CLOSE = 2;
    public static final int STATUS_JIESUANZHONG = 3;
    public static final int STATUS_YIJIESUAN = 4;
    public static final int STATUS_YICHEXIAO = 5;

    public static final int MODE_UNLIMITED = 0;//不限
    public static final int MODE_ONLY_LEADER = 1;//只限群主

    /**
     * Field names double as the JSON keys Gson reads from attr, so renaming a field stops it from
     * being filled.
     */
    public int order_id;
    public int bet_type;
    public String bet_show;
    public int status;

    public int close_reason;

    public float odds;

    public int price;

    public int closed_at;

    public String team_info;

    public int accept_mode;



    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten fields in the same order createFromParcel reads them; the two strings may be
     * null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeInt(order_id);
        parcel.writeInt(bet_type);
        parcel.writeString(bet_show);
        parcel.writeInt(status);
        parcel.writeInt(close_reason);
        parcel.writeFloat(odds);
        parcel.writeInt(price);
        parcel.writeInt(closed_at);
        parcel.writeString(team_info);
        parcel.writeInt(accept_mode);
    }

    /**
     * Fills a new model in writeToParcel's order.
     */
    public static final Parcelable.Creator<ChatOrderModel> CREATOR = new Creator<ChatOrderModel>() {

        @Override
        public ChatOrderModel[] newArray(int size) {
            return new ChatOrderModel[size];
        }

        @Override
        public ChatOrderModel createFromParcel(Parcel source) {
            ChatOrderModel model = new ChatOrderModel();
            model.order_id = source.readInt();
            model.bet_type = source.readInt();
            model.bet_show = source.readString();
            model.status = source.readInt();
            model.close_reason = source.readInt();
            model.odds = source.readFloat();
            model.price = source.readInt();
            model.closed_at = source.readInt();
            model.team_info = source.readString();
            model.accept_mode = source.readInt();
            return model;
        }
    };

    /**
     * Holds every status code except STATUS_KEQIANG; it is a static modifiable list shared by all
     * callers.
     */
    public static List<Integer> closeStatus = new ArrayList<>(Arrays.asList(STATUS_WEIZHIFU, STATUS_CLOSE,
            STATUS_JIESUANZHONG, STATUS_YIJIESUAN, STATUS_YICHEXIAO));

    /**
     * Starts from the rob_str text and replaces it for each listed code, so STATUS_KEQIANG and any
     * unknown code both return rob_str. For example, status 3 returns clearing_str and status 9
     * returns rob_str.
     */
    public static String getTextForStatus(int status){
        String text = Utils.getApp().getResources().getString(R.string.rob_str);
        switch (status) {
            case STATUS_WEIZHIFU:
                text = Utils.getApp().getResources().getString(R.string.no_pay);
                break;
            case STATUS_CLOSE:
                text = Utils.getApp().getResources().getString(R.string.close_str);
                break;
            case STATUS_JIESUANZHONG:
                text = Utils.getApp().getResources().getString(R.string.clearing_str);
                break;
            case STATUS_YIJIESUAN:
                text = Utils.getApp().getResources().getString(R.string.clear_str);
                break;
            case STATUS_YICHEXIAO:
                text = Utils.getApp().getResources().getString(R.string.back_out);
                break;
            default:
                break;
        }
        return text;
    }

}
