/*
 * Shows a centered, dialog-sized screen where the user robs an open bet order by entering a coin
 * amount and sends it with the order's current odds. Start-up reads order_id, club_id and bet_type
 * from the intent and requests the order. The order response stores mOrder and my_coin and then
 * requests the match, whose response stores matchModel. updateData renders only once both are
 * present and computes btn_coin_total, the stake ceiling shared by the 1/3, 1/2 and full buttons
 * and the input watcher. Server replies arrive as EventBus events on the main thread, so the
 * activity registers in initWidgets and unregisters in onDestroy.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.FetchMatchDetailsEvent;
import com.ralveren.sl.events.FetchOrderViewEvent;
import com.ralveren.sl.events.RobOrderEvent;
import com.ralveren.sl.http.request.BetRequest;
import com.ralveren.sl.http.request.MatchRequest;
import com.ralveren.sl.models.bean.BetOrderModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.bean.MatchTeamModel;
import com.ralveren.sl.models.bean.UserModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抢庄
 */
public class RobOrderActivity extends ActivityBase {
    private static final String TAG = RobOrderActivity.class.getSimpleName();
    private ImageView imgIcon;
    private TextView txtTitle;
    private TextView txtCoin;
    private TextView txtTime;
    private TextView txtHandicap;
    private TextView txtType;
    private TextView txtOdds;
    private TextView txtScore;
    private TextView txtOriginalOdds;
    private TextView txtPrice;
    private TextView txtBalance;
    private TextView txtDetails;
    private TextView txtEarnCoin;
    private RadioGroup rgPrice;
    private EditText edtCoin;
    private RadioButton btnOneThird;
    private RadioButton btnHalf;
    private RadioButton btnAll;
    private TextView txtAwayTeamName;
    private TextView txtHomeTeamName;
    private TextView txtRob;
    private MatchModel matchModel;

    /**
     * Order being robbed, or null until an order response arrives that has a matching order_id and
     * STATUS_CAN_ROB status. Each handler that uses it checks for null first.
     */
    private BetOrderModel mOrder;
    private LinearLayout lilTitle;
    private LinearLayout lilRemainTime;
    private TextView txtRemainTime;

    private int order_id;
    private int club_id;
    /**
     * Coins the user holds, taken from the order response and used as the basis of btn_coin_total.
     */
    private int my_coin;
    /**
     * Largest stake allowed: my_coin divided by (cur_odds - 1), capped at the order's balance. The
     * preset buttons show fractions of it, and the text watcher clamps typed input to it.
     */
    private int btn_coin_total;
    private int bet_type;
    /**
     * Copied from the loaded order; a match response for any other id closes the screen.
     */
    private int match_id;

    @Override
    protected int getLayoutId() {
        // This screen has no title bar; initWidgets sizes the window as a centered box instead.
        isAddTitleBar = false;
        return R.layout.activity_rob_banker;
    }

    @Override
    protected void initWidgets() {
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtCoin = (TextView) findViewById(R.id.txtCoin);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtHandicap = (TextView) findViewById(R.id.txtHandicap);
        txtType = (TextView) findViewById(R.id.txtType);
        txtOdds = (TextView) findViewById(R.id.txtOdds);
        txtScore = (TextView) findViewById(R.id.txtScore);
        txtOriginalOdds = (TextView) findViewById(R.id.txtOriginalOdds);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtBalance = (TextView) findViewById(R.id.txtBalance);
        txtDetails = (TextView) findViewById(R.id.txtDetails);
        txtEarnCoin = (TextView) findViewById(R.id.txtEarnCoin);
        txtRob = (TextView) findViewById(R.id.txtRob);

        rgPrice = (RadioGroup) findViewById(R.id.rgPrice);
        edtCoin = (EditText) findViewById(R.id.edtCoin);
        btnOneThird = (RadioButton) findViewById(R.id.btnOneThird);
        btnHalf = (RadioButton) findViewById(R.id.btnHalf);
        btnAll = (RadioButton) findViewById(R.id.btnAll);
        txtAwayTeamName = (TextView) findViewById(R.id.txtAwayTeamName);
        txtHomeTeamName = (TextView) findViewById(R.id.txtHomeTeamName);
        lilTitle = (LinearLayout) findViewById(R.id.lilTitle);
        lilRemainTime = (LinearLayout) findViewById(R.id.lilRemainTime);
        txtRemainTime = (TextView) findViewById(R.id.txtRemainTime);

        order_id = getIntent().getIntExtra("order_id", 0);
        club_id = getIntent().getIntExtra("club_id", 0);
        bet_type = getIntent().getIntExtra("bet_type", 0);

        // Styles the screen from the intent's bet_type right away; updateData restyles it from the
        // order's own bet_type once the order loads.
        setBetType(bet_type);

        // Without a positive order_id no request is sent, so mOrder is never filled and the fields
        // stay empty.
        if (order_id > 0) {
            BetRequest.fetchOrderView(order_id);
        }
        // The width is the screen width minus 30dp and the height wraps the content, which gives a
        // dialog-like window.
        getWindow().setLayout(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        EventBus.getDefault().register(this);
    }

    private void setBetType(int bet_type) {
        // Standard bets get orange styling and a hidden remaining-time row; every other type gets
        // blue styling with the row shown.
        if (SLUtils.isStandardBet(bet_type)) {
            lilTitle.setBackgroundResource(R.drawable.standard_bet_title_bg);
            lilRemainTime.setVisibility(View.GONE);
            txtDetails.setTextColor(Color.parseColor("#ff9a00"));
            txtRob.setBackgroundResource(R.drawable.selector_btn_orange_side_circle);
            btnOneThird.setBackgroundResource(R.drawable.selector_standard_bet_item);
            btnHalf.setBackgroundResource(R.drawable.selector_standard_bet_item);
            btnAll.setBackgroundResource(R.drawable.selector_standard_bet_item);
        } else {
            lilTitle.setBackgroundResource(R.drawable.custom_bet_title_bg);
            lilRemainTime.setVisibility(View.VISIBLE);
            txtDetails.setTextColor(Color.parseColor("#2c86ff"));
            txtRob.setBackgroundResource(R.drawable.selector_btn_blue_side_circle);
            btnOneThird.setBackgroundResource(R.drawable.selector_custom_bet_item);
            btnHalf.setBackgroundResource(R.drawable.selector_custom_bet_item);
            btnAll.setBackgroundResource(R.drawable.selector_custom_bet_item);
        }
    }

    private synchronized void updateData() {
        // Runs after each of the two fetches. The first response to arrive returns here, so the
        // view fills only when both the order and the match are known.
        if (mOrder == null || matchModel == null) {
            return;
        }
        setBetType(mOrder.bet_type);
        // Example: my_coin 300 and cur_odds 3 give 300 / 2 = 150; with a balance of 120 the
        // ceiling becomes 120. The int cast drops any fraction of the quotient.
        btn_coin_total = (int) (my_coin / (mOrder.cur_odds - 1));
        if (btn_coin_total > mOrder.balance) {
            btn_coin_total = mOrder.balance;
        }

        UserModel userModel = mOrder.owner;
        if (userModel != null) {
            Glide.with(this).load(UrlUtil.parseUrl(userModel.icon)).placeholder(R.drawable
                    .user_avatar_default).circleCrop().into(imgIcon);
            txtTitle.setText(String.format(getResources().getString(R.string.rob_order_title), userModel.username));
        }

        txtCoin.setText(String.format(getResources().getString(R.string.credit_left), String.valueOf(my_coin)));

        MatchTeamModel home = mOrder.home_team;
        MatchTeamModel away = mOrder.away_team;
        // The score and team names are written only when both teams are present.
        if (home != null && away != null) {
            txtScore.setText(SLUtils.getScore(matchModel));
            txtHomeTeamName.setText(SLUtils.getTeamName(home.short_name, home.name));
            txtAwayTeamName.setText(SLUtils.getTeamName(away.short_name, away.name));
        }
        txtTime.setText(SLUtils.getRealTimeText(matchModel.statusid, matchModel.realtime));
        txtHandicap.setText(SLUtils.getHandicapBetString(mOrder));
        txtType.setText(SLUtils.getBetTypeString(mOrder.bet_type));
        txtOdds.setText("@" + String.valueOf(mOrder.cur_odds));
        txtOriginalOdds.setText("@" + String.valueOf(mOrder.odds));
        txtPrice.setText(String.valueOf(mOrder.price));
        txtBalance.setText(String.valueOf(mOrder.balance));
        // Integer division: a ceiling of 100 gives labels of 33 and 50.
        btnOneThird.setText(btn_coin_total / 3 + "(1/3)");
        btnHalf.setText(btn_coin_total / 2 + "(1/2)");
        btnAll.setText(btn_coin_total + "(" + getResources().getString(R.string.full) + ")");


        // Rewrites the input from the checked preset so that it follows the new ceiling.
        setEdtCoinText();
    }

    private void updateEarnCoin() {
        if (mOrder == null) {
            return;
        }
        String coinStr = edtCoin.getText().toString();
        if (!TextUtils.isEmpty(coinStr)) {
            try {
                int coin = Integer.parseInt(coinStr);
                // The win shown is coin × (cur_odds - 1), rounded down: 50 coins at odds 3 show
                // 100. An empty input shows 0.
                txtEarnCoin.setText(String.format(getResources().getString(R.string.hit_earn_coin), ""
                        + (int) Math.floor(coin * (mOrder.cur_odds - 1))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            txtEarnCoin.setText(String.format(getResources().getString(R.string.hit_earn_coin), "0"));
        }
    }

    @Override
    protected void initListens() {
        txtDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOrder != null) {
                    Intent intent = new Intent(RobOrderActivity.this, RobOrderListActivity.class);
                    // Passes the loaded order to the record screen, which reads this extra and
                    // then skips its own order_id lookup.
                    intent.putExtra("order", mOrder);
                    startActivity(intent);
                }
            }
        });

        edtCoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    try {
                        int coin = Integer.parseInt(editable.toString());
                        // This setText re-enters the watcher. The second pass sees coin equal to
                        // the ceiling and stops, so there is no loop. Example: with a ceiling of
                        // 120, typing 500 rewrites the text to 120.
                        if (coin > btn_coin_total) {
                            coin = btn_coin_total;
                            edtCoin.setText(String.valueOf(coin));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only digits are typed, so the amount is beyond an int: it is cut to the
                        // ceiling too.
                        edtCoin.setText(String.valueOf(btn_coin_total));
                    }
                }
                // Runs on every change, including clearing the field, so the win line always
                // matches the input.
                updateEarnCoin();
            }
        });

        rgPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Writing the text fires the watcher, which clamps the amount and refreshes the
                // win line.
                switch (checkedId) {
                    case R.id.btnOneThird:
                        edtCoin.setText(String.valueOf(btn_coin_total / 3));
                        break;
                    case R.id.btnHalf:
                        edtCoin.setText(String.valueOf(btn_coin_total / 2));
                        break;
                    case R.id.btnAll:
                        edtCoin.setText(String.valueOf(btn_coin_total));
                        break;
                }
            }
        });

        txtRob.setOnClickListener(this);
    }

    private void setEdtCoinText() {
        // With no button checked, the call returns -1, no case matches, and the typed amount
        // stays.
        int checkedId = rgPrice.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.btnOneThird:
                edtCoin.setText(String.valueOf(btn_coin_total / 3));
                break;
            case R.id.btnHalf:
                edtCoin.setText(String.valueOf(btn_coin_total / 2));
                break;
            case R.id.btnAll:
                edtCoin.setText(String.valueOf(btn_coin_total));
                break;
        }
    }

    @Override
    protected void offLineListens() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtRob:
                // Tapping does nothing until an order is loaded and club_id is positive.
                if (club_id > 0 && mOrder != null) {
                    String priceString = edtCoin.getText().toString();
                    if (TextUtils.isEmpty(priceString)) {
                        ToastUtil.showShort(R.string.input_price);
                        break;
                    }
                    try {
                        int price = Integer.parseInt(priceString);
                        // Zero or less shows a toast and sends nothing.
                        if (price > 0) {
                            showProgress();
                            // Sends the typed amount with the odds being shown. The progress
                            // indicator stays until onRobOrderEvent hides it.
                            BetRequest.robOrder(club_id, mOrder.order_id, price, mOrder.cur_odds);
                        } else {
                            Log.e(TAG, "price <= 0");
                            ToastUtil.showShort(R.string.rob_price_must_bigger_than_zero);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRobOrderEvent(RobOrderEvent event) {
        // On success the screen closes; on failure it stays so the user can try again. Either way,
        // the progress shown in onClick is hidden.
        if (event.ret == 0) {
            //抢注成功
            finish();
        }
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchMatchDetailsEvent(FetchMatchDetailsEvent event) {
        // A failed response, or one for a match other than match_id, closes the screen.
        if (event.ret == 0 && event.data != null && event.data.data != null && event.data.data.id == match_id) {
            matchModel = event.data.data;
            updateData();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchOrderViewEvent(FetchOrderViewEvent event) {
        // An order that failed to load, has another id, or is no longer open to robbing shows a
        // toast and closes the screen.
        if (event.ret == 0 && event.data != null && event.data.data != null && event.data.data.order_id == order_id
                && event.data.data.status == BetOrderModel.STATUS_CAN_ROB) {
            mOrder = event.data.data;
            my_coin = event.data.coin;
            match_id = mOrder.match_id;
            // The match request goes out before updateData, which returns early until the match
            // response arrives.
            MatchRequest.fetchMatchInfo(match_id, club_id);
            updateData();
        } else {
            ToastUtil.showShort(R.string.order_can_not_rob);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
