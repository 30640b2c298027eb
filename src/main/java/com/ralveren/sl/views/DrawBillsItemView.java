/*
 * Renders one bet order as a bill row with the owner's avatar and name, the handicap type and
 * text, odds, stake, balance, bet time, team info and result. setData fills every field from a
 * BetOrderModel and wires the details link, which opens RobOrderListActivity for that order with
 * from_bill set to 1. Formatting of the handicap, the result and the time is delegated to SLUtils
 * and DateUtil. The uid is read from SharedPreferencesUtil once, when the view is built.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.RobOrderListActivity;
import com.ralveren.sl.models.bean.BetOrderModel;
import com.ralveren.sl.models.bean.UserModel;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.bumptech.glide.Glide;

public class DrawBillsItemView extends LinearLayout {
    private static final String TAG = DrawBillsItemView.class.getSimpleName();
    private Context context;
    /**
     * Read once in init and not refreshed by setData.
     */
    private int myUid;

    private ImageView imgicon;
    private TextView txttitle;

    private LinearLayout lilbettime;
    private TextView txtbettimetitle;
    private TextView txtbettime;

    private TextView txtremaintitle;
    private TextView txtremain;
    private TextView txtdetails;

    private LinearLayout lilhandicap;
    private TextView txthandicap; // 让球

    private LinearLayout lilcoin;
    private TextView txtcoin;

    private LinearLayout liltype;
    private TextView txttype;

    private LinearLayout lilodds;
    private TextView txtodds;


    private TextView txtresult;

    private TextView txtTeam;

    private Handler handler = new Handler();

    public DrawBillsItemView(Context context) {
        super(context);
        init(context);
    }

    public DrawBillsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        myUid = SharedPreferencesUtil.getUid(context);

        // Inflated with attachToRoot true so the children looked up below belong to this view.
        LayoutInflater.from(context).inflate(R.layout.order_bills_item_view, this, true);

        imgicon = (ImageView) findViewById(R.id.imgicon);
        txttitle = (TextView) findViewById(R.id.txttitle);

        liltype = (LinearLayout) findViewById(R.id.liltype);
        txttype = (TextView) findViewById(R.id.txttype);

        lilhandicap = (LinearLayout) findViewById(R.id.lilhandicap);
        txthandicap = (TextView) findViewById(R.id.txthandicap);

        lilodds = (LinearLayout) findViewById(R.id.lilodds);
        txtodds = (TextView) findViewById(R.id.txtodds);

        lilcoin = (LinearLayout) findViewById(R.id.lilcoin);
        txtcoin = (TextView) findViewById(R.id.txtcoin);

        txtremaintitle = (TextView) findViewById(R.id.txtremaintitle);
        txtremain = (TextView) findViewById(R.id.txtremain);

        txtdetails = (TextView) findViewById(R.id.txtdetails);

        lilbettime = (LinearLayout) findViewById(R.id.lilbettime);
        txtbettimetitle = (TextView) findViewById(R.id.txtbettimetitle);
        txtbettime = (TextView) findViewById(R.id.txtbettime);
        txtresult = (TextView) findViewById(R.id.txtresult);
        txtTeam = (TextView) findViewById(R.id.txtTeam);
    }

    public void setData(BetOrderModel orderModel) {
        // A null order changes nothing; every view keeps its previous content.
        if (orderModel != null) {
            // With a null owner, imgicon and txttitle keep whatever an earlier call wrote into
            // them.
            if (orderModel.owner != null) {
                UserModel owner = orderModel.owner;
                // Glide loads the parsed URL as a circular image and shows the default avatar
                // until it arrives.
                Glide.with(context)
                        .load(UrlUtil.parseUrl(owner.icon))
                        .circleCrop()
                        .placeholder(R.drawable.user_avatar_default)
                        .into(imgicon);

                txttitle.setText(String.format(getResources().getString(R.string.someone_order), owner.username));
            }

            // The type label and the details link color both follow SLUtils.isStandardBet; any
            // other bet type is labeled as custom.
            if (SLUtils.isStandardBet(orderModel.bet_type)) {
                txttype.setText(R.string.standard_handicap);
                txtdetails.setTextColor(Color.parseColor("#ff9a00"));
            } else {
                txtdetails.setTextColor(Color.parseColor("#2c86ff"));
                txttype.setText(R.string.custom_handicap);
            }


            txtTeam.setText(orderModel.team_info);
            // A new listener is set on every call, so the link always opens the order passed in
            // most recently.
            txtdetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RobOrderListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The whole order is sent along with its order_id and bet_type as separate
                    // extras, plus from_bill set to 1.
                    intent.putExtra("order", orderModel);
                    intent.putExtra("order_id", orderModel.order_id);
                    intent.putExtra("bet_type", orderModel.bet_type);
                    intent.putExtra("from_bill", 1);
                    context.startActivity(intent);
                }
            });

            setResult(orderModel);

            txthandicap.setText(SLUtils.getHandicapBetString(orderModel));

            // Odds get an "@" prefix, so a value of 1.85 appears as @1.85.
            txtodds.setText("@" + orderModel.odds);
            txtcoin.setText(String.valueOf(orderModel.price));

            txtremain.setText(String.valueOf(orderModel.balance));

            // created_at is formatted by DateUtil.getWholeTime2 before display.
            txtbettime.setText(DateUtil.getWholeTime2(orderModel.created_at));
        }
    }

    /**
     * A null order is ignored; otherwise SLUtils.setResultTextView sets txtresult from the order's
     * numeric result.
     */
    private void setResult(BetOrderModel betOrderModel) {
        if (betOrderModel != null) {
            int result = betOrderModel.result;
            SLUtils.setResultTextView(txtresult, result);
        }
    }

}
