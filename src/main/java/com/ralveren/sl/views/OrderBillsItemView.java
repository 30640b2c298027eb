/*
 * Renders one bet order in a bills list: owner avatar and name, standard or custom handicap label,
 * team info, handicap text, odds, stake, balance, bet time and result. Layout lookup happens once
 * at construction, and each setData call rebinds every field from the given order. The details
 * link opens RobOrderListActivity for that order, marked as coming from the bills list.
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

public class OrderBillsItemView extends LinearLayout {

    private final static String TAG = OrderBillsItemView.class.getSimpleName();

    private Context context;
    private int myUid;
    private Handler handler = new Handler();
    private ImageView imgicon;
    private TextView txttitle, txttype, txthandicap, txtodds, txtcoin, txtremain, txtremaintitle,
            txtdetails, txtbettime, txtbettimetitle, txtresult, txtTeam;
    private LinearLayout liltype, lilhandicap, lilodds, lilcoin, lilbettime;

    public OrderBillsItemView(Context context) {
        super(context);
        init(context);
    }

    public OrderBillsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.myUid = SharedPreferencesUtil.getUid(context);
        LayoutInflater.from(context).inflate(R.layout.order_bills_item_view, this, true);
        imgicon = findViewById(R.id.imgicon);
        txttitle = findViewById(R.id.txttitle);
        liltype = findViewById(R.id.liltype);
        txttype = findViewById(R.id.txttype);
        lilhandicap = findViewById(R.id.lilhandicap);
        txthandicap = findViewById(R.id.txthandicap);
        lilodds = findViewById(R.id.lilodds);
        txtodds = findViewById(R.id.txtodds);
        lilcoin = findViewById(R.id.lilcoin);
        txtcoin = findViewById(R.id.txtcoin);
        txtremaintitle = findViewById(R.id.txtremaintitle);
        txtremain = findViewById(R.id.txtremain);
        txtdetails = findViewById(R.id.txtdetails);
        lilbettime = findViewById(R.id.lilbettime);
        txtbettimetitle = findViewById(R.id.txtbettimetitle);
        txtbettime = findViewById(R.id.txtbettime);
        txtresult = findViewById(R.id.txtresult);
        txtTeam = findViewById(R.id.txtTeam);

    }

    public void setData(final BetOrderModel orderModel) {
        // A null order leaves every view as it was. A null owner leaves the avatar and title from
        // any earlier binding.
        if (orderModel != null) {
            UserModel user = orderModel.owner;
            if (user != null) {
                Glide.with(context).load(UrlUtil.parseUrl(user.icon)).circleCrop().placeholder(R.drawable.user_avatar_default).into(imgicon);
                txttitle.setText(String.format(getResources().getString(R.string.someone_order), user.username));
            }
            // The bet type picks both the handicap label and the colour of the details link, so
            // standard and custom bets can be told apart at a glance.
            if (SLUtils.isStandardBet(orderModel.bet_type)) {
                txttype.setText(R.string.standard_handicap);
                txtdetails.setTextColor(Color.parseColor("#ff9a00"));
            } else {
                txtdetails.setTextColor(Color.parseColor("#2c86ff"));
                txttype.setText(R.string.custom_handicap);
            }

            txtTeam.setText(orderModel.team_info);
            // The listener is replaced on every setData, so it always captures the order from the
            // latest call. The whole order is passed, plus order_id and bet_type as separate
            // extras and from_bill set to 1.
            txtdetails.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RobOrderListActivity.class);
                    // The view's context may not be an Activity, and startActivity needs this flag
                    // in that case.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("order", orderModel);
                    intent.putExtra("order_id", orderModel.order_id);
                    intent.putExtra("bet_type", orderModel.bet_type);
                    intent.putExtra("from_bill", 1);
                    context.startActivity(intent);
                }
            });
            setResult(orderModel);
            txthandicap.setText(SLUtils.getHandicapBetString(orderModel));
            // Odds get a leading "@", so odds of 1.95 display as "@1.95".
            txtodds.setText("@" + orderModel.odds);
            txtcoin.setText(String.valueOf(orderModel.price));
            txtremain.setText(String.valueOf(orderModel.balance));
            txtbettime.setText(DateUtil.getWholeTime2(orderModel.created_at));
        }
    }

    /**
     * When the order has an accepted counter-order, that order's result is shown instead of the
     * bet's own; e.g. result 0 on the bet and 2 on accept_order displays 2. A null order changes
     * nothing.
     */
    private void setResult(BetOrderModel betOrderModel) {
        if (betOrderModel != null) {
            int result = betOrderModel.result;
            if(betOrderModel.accept_order!=null){
                result=betOrderModel.accept_order.result;
            }
            SLUtils.setResultTextView(txtresult, result);
        }
    }
}
