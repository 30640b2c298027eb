/*
 * Lists the rob records of one bet order in a centered, dialog-sized window. The header comes from
 * a Parcelable "order" extra when there is one; otherwise the order_id and bet_type extras are
 * read. In both cases a positive order_id triggers a list request that carries the from_bill
 * extra. The list response fills the adapter, redraws the header from the order it carries, and
 * switches between the list and the empty view.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.RobOrderListAdapter;
import com.ralveren.sl.events.FetchRobOrderListEvent;
import com.ralveren.sl.http.request.BetRequest;
import com.ralveren.sl.models.bean.BetOrderModel;
import com.ralveren.sl.models.bean.UserModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抢庄记录
 */
public class RobOrderListActivity extends ActivityBase {
    private TextView txtOrderName;
    private ListView robList;
    private RobOrderListAdapter adapter;
    private LinearLayout lilTitle;
    private LinearLayout emptyView;
    private int order_id;
    private TextView txtBalance;
    private ImageView imgIcon;
    private int bet_type;

    @Override
    protected int getLayoutId() {
        isAddTitleBar = false;
        return R.layout.activity_rob_order_info;
    }

    @Override
    protected void initWidgets() {
        robList = (ListView) findViewById(R.id.robList);
        adapter = new RobOrderListAdapter(this);
        robList.setAdapter(adapter);
        txtOrderName = (TextView) findViewById(R.id.txtOrderName);
        lilTitle = (LinearLayout) findViewById(R.id.lilTitle);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        // Stays hidden until the first response decides between the list and the empty view.
        emptyView.setVisibility(View.GONE);
        txtBalance = (TextView) findViewById(R.id.txtBalance);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);

        // RobOrderActivity passes the whole order here, so the header shows before any response
        // arrives.
        BetOrderModel betOrderModel = getIntent().getParcelableExtra("order");
        if (betOrderModel != null) {
            setOrderInfo(betOrderModel);
            order_id = betOrderModel.order_id;
            bet_type = betOrderModel.bet_type;
        } else {
            order_id = getIntent().getIntExtra("order_id", 0);
            bet_type = getIntent().getIntExtra("bet_type", 0);
        }

        setBetType(bet_type);


        if (order_id > 0) {
            // from_bill is 0 when the extra is absent and is passed unchanged with the request.
            int from_bill = getIntent().getIntExtra("from_bill", 0);
            BetRequest.fetchRobOrderList(order_id, from_bill);
        }
        getWindow().setLayout(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        EventBus.getDefault().register(this);
    }

    private void setOrderInfo(BetOrderModel orderInfo) {
        // A null order is skipped, so a response without an order keeps the header taken from the
        // intent.
        if (orderInfo != null) {
            setBetType(orderInfo.bet_type);
            UserModel owner = orderInfo.owner;
            if (owner != null) {
                Glide.with(this).load(UrlUtil.parseUrl(owner.icon)).circleCrop().placeholder(R.drawable
                        .user_avatar_default).into(imgIcon);
                // The title is the formatted owner line followed by ":" and the order price.
                txtOrderName.setText(String.format(getResources().getString(R.string.someone_order), owner.username)
                        + ":" + orderInfo.price);
            }
            txtBalance.setText(String.format(getResources().getString(R.string.coin_left_2), "" + orderInfo.balance));
        }
    }

    private void setBetType(int bet_type) {
        // A bet_type of zero or less keeps the layout's default title background.
        if (bet_type > 0) {
            if (SLUtils.isStandardBet(bet_type)) {
                lilTitle.setBackgroundResource(R.drawable.standard_bet_title_bg);
            } else {
                lilTitle.setBackgroundResource(R.drawable.custom_bet_title_bg);
            }
        }
    }

    @Override
    protected void initListens() {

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

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchRobOrderListEvent(FetchRobOrderListEvent event) {
        // A failed response leaves the list, header and visibility as they were.
        if (event.ret == 0 && event.data != null) {
            adapter.updateList(event.data.data);
            setOrderInfo(event.data.order);
            // Visibility follows the adapter's count after the update, so an empty result shows
            // the empty view.
            if (adapter.getCount() > 0) {
                robList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                robList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
