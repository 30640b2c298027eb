/*
 * Lets the user pick one custom market from a grid, set "will" or "will not", a start and end
 * minute and the odds, and then hands that choice to BetKeyboardActivity. During widget setup it
 * reads the match and club from the intent, registers with EventBus and requests the custom
 * markets. A successful reply fills the grid and credit line; an empty reply, an error or a
 * missing club or match closes the screen instead. chooseCustomInfo is the shared state: the radio
 * listeners, setItemData, the time picker and next() all write into that one object, which is then
 * passed on as an extra. A BetOrderCustomEvent with ret 1008 reloads the markets, and any other
 * event closes the screen.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.CustomBetListAdapter;
import com.ralveren.sl.events.BetOrderCustomEvent;
import com.ralveren.sl.http.request.BetRequest;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MarketCustomInfoModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.rspmodel.MarketCustomRspModel;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.DecimalDigitsInputFilter;
import com.ralveren.sl.utils.ToastUtil;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 定制投注
 */

public class CustomBetActivity extends ActivityBase {
    private static final String TAG = CustomBetActivity.class.getSimpleName();
    /**
     * Values written into chooseCustomInfo.will by the two radio listeners and by setItemData.
     */
    public static final int WILL_TYPE_HAVE = 0;//会
    public static final int WILL_TYPE_NOT = 1;//不会
    /**
     * Last minute the start picker offers, so a picked start plus END_TIME_STEP never goes past
     * END_TIME_LIMIT.
     */
    private static final int BEGIN_TIME_LIMIT = 80;//开始时间最大限制
    private static final int END_TIME_LIMIT = 90;//结束时间最大限制
    /**
     * Default gap between start and end: a start of 35 gives an end of 45.
     */
    private static final int END_TIME_STEP = 10;
    private static final int TIME_TYPE_BEGIN = 1;//点击开始时间
    private static final int TIME_TYPE_END = 2;//点击结束时间
    private ClubModel clubModel;
    private MatchModel matchModel;

    private GridView gvTypes;
    private TextView txtCredit, txtNext, txtStartTime, txtEndTime;
    private RadioButton btnWill, btnNotWill;
    private LinearLayout lilTime, lilOdds;
    private EditText txtOdds;//赔率
    private RadioGroup rdgWill;

    /**
     * Lower bound of the start picker list; only setItemData changes it, so it stays at the item's
     * min_minute whatever start is picked.
     */
    private int beginMinMinute=0;//起始分钟
    /**
     * Lower bound of the end picker list, reset whenever a new start is picked.
     */
    private int endMinMinute=beginMinMinute + END_TIME_STEP;//结束分钟
    private List<MarketCustomInfoModel> customList = new ArrayList<>();
    private CustomBetListAdapter adapter;
    /**
     * Begins as an empty model so the null checks pass before any data arrives; setItemData then
     * replaces it with the adapter's checked item.
     */
    private MarketCustomInfoModel chooseCustomInfo = new MarketCustomInfoModel();
    /**
     * Credit from the server reply, shown in txtCredit and passed on as the "coin" extra.
     */
    private int myCoin = 0;

    @Override
    protected int getLayoutId() {
        isAddTitleBar = false;
        return R.layout.activity_custom_bet;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initWidgets.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initWidgets() {
        matchModel = getIntent().getParcelableExtra("match");
        clubModel = getIntent().getParcelableExtra("club");

        gvTypes = (GridView) findViewById(R.id.gvTypes);
        txtCredit = (TextView) findViewById(R.id.txtCredit);
        txtNext = (TextView) findViewById(R.id.txtNext);
        txtStartTime = (TextView) findViewById(R.id.txtStartTime);
        txtEndTime = (TextView) findViewById(R.id.txtEndTime);
        btnWill = (RadioButton) findViewById(R.id.btnWill);
        txtOdds = (EditText) findViewById(R.id.txtOdds);
        txtOdds.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4, 2)});

        btnNotWill = (RadioButton) findViewById(R.id.btnNotWill);
        rdgWill = (RadioGroup) findViewById(R.id.rdgWill);
        lilTime = (LinearLayout) findViewById(R.id.lilTime);
        lilOdds = (LinearLayout) findViewById(R.id.lilOdds);

        adapter = new CustomBetListAdapter(CustomBetActivity.this, customList);
        gvTypes.setAdapter(adapter);
        // Sizes the window like a dialog: screen width minus 30dp, with the height wrapping the
        // content. For example, a 1080px screen at density 3 gives 1080 - 90 = 990px.
        getWindow().setLayout(ScreenUtils.getScreenWidth()- ConvertUtils.dp2px(30), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // Registered before the fetch starts, so a BetOrderCustomEvent can be handled from here
        // on.
        EventBus.getDefault().register(this);
        fetchMarketCustomData();
    }

    @Override
    protected void initListens() {
        txtNext.setOnClickListener(this);
        txtStartTime.setOnClickListener(this);
        txtEndTime.setOnClickListener(this);

        btnWill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both listeners also fire when a button is unchecked; only the checked side
                // writes, so will is not overwritten twice.
                if (isChecked && chooseCustomInfo != null) {
                    //保存会/不会的状态
                    chooseCustomInfo.will = WILL_TYPE_HAVE;
                }
            }
        });

        btnNotWill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && chooseCustomInfo != null) {
                    //保存会/不会的状态
                    chooseCustomInfo.will = WILL_TYPE_NOT;
                }
            }
        });

        //监听grid的item点击事件
        adapter.setOnItemCheckedListener(new CustomBetListAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(MarketCustomInfoModel marketCustomInfoModel) {
                // Tapping a grid item resets start, end, will and odds to that item's values.
                setItemData(marketCustomInfoModel);
            }
        });

        //监听赔率输入框变化
        txtOdds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps the odds to SLConstant.MAX_CUSTOM_ODDS. The setText call fires this
                // watcher again, but the value no longer exceeds the maximum, so it does not loop.
                // The cursor is then moved to the end of the text.
                if(getOdds() > SLConstant.MAX_CUSTOM_ODDS){
                    txtOdds.setText(String.valueOf(SLConstant.MAX_CUSTOM_ODDS));
                    txtOdds.setSelection(String.valueOf(SLConstant.MAX_CUSTOM_ODDS).length());
                }
            }
        });
    }

    @Override
    protected void offLineListens() {
    }

    /*
     * 获取输入的赔率
     * @return
     */
    private float getOdds() {
        // Empty or unparsable text yields 0.0f, which the watcher leaves alone.
        String oddsStr = txtOdds.getText().toString();
        if (!TextUtils.isEmpty(oddsStr)) {
            try {
                return Float.parseFloat(oddsStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0.0f;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtStartTime:
                showPickerView(TIME_TYPE_BEGIN);
                break;
            case R.id.txtEndTime:
                showPickerView(TIME_TYPE_END);
                break;
            case R.id.txtNext:
                next();
                break;
        }
    }

    /**
     * Called at start and again after an event with ret 1008. Both the club and the match are
     * needed; without them the screen shows a toast and closes.
     */
    private void fetchMarketCustomData(){
        if(clubModel != null && matchModel != null){
            BetRequest.fetchMarketCustom(clubModel.club_id,matchModel.id,new BetRequest.MarketCustomListener(){

                @Override
                public void onSuccess(MarketCustomRspModel result) {
                    // A null reply or a null or empty data list is treated like no data: a toast,
                    // then finish. onError closes without a toast.
                    if(result != null && result.data != null && result.data.size() > 0){
                        setBetData(result);
                    }else {
                        ToastUtil.showShort(getString(R.string.bet_data_null_str));
                        finish();
                    }
                }

                @Override
                public void onError(int errCode, String message) {
                    finish();
                }
            });
        }else{
            ToastUtil.showShort(getString(R.string.club_match_null_str));
            finish();
        }
    }

    private void setBetData(MarketCustomRspModel result){
        if(result != null){
            // The time, odds and will rows are only made visible once data has arrived.
            lilTime.setVisibility(View.VISIBLE);
            lilOdds.setVisibility(View.VISIBLE);
            rdgWill.setVisibility(View.VISIBLE);
            myCoin = result.coin;
            txtCredit.setText(String.format(getResources().getString(R.string.credit_left),String.valueOf(myCoin)));
            // The field now points at the reply's list, and the adapter gets the same list. The
            // adapter's checked item then drives the form; setItemData ignores null.
            customList = result.data;
            if(adapter != null) {
                adapter.updateList(customList);
                MarketCustomInfoModel checkedModel = adapter.getCheckedItem();
                setItemData(checkedModel);
            }
        }
    }

    private void setItemData(MarketCustomInfoModel checkedModel){
        if(checkedModel != null){
            chooseCustomInfo = checkedModel;
            // This has to follow the assignment above. If btnWill was not already checked, its
            // listener sets will to WILL_TYPE_HAVE on the new item; if it was, the item is set here,
            // so the item always matches the radio.
            btnWill.setChecked(true);
            chooseCustomInfo.will = WILL_TYPE_HAVE;
            // Start comes from the item, and the end is start plus 10, capped at 90. For example,
            // min_minute 35 gives 45, and 85 gives 95, which is capped to 90.
            beginMinMinute = checkedModel.min_minute;
            endMinMinute = beginMinMinute + END_TIME_STEP;
            endMinMinute = endMinMinute <= END_TIME_LIMIT ? endMinMinute : END_TIME_LIMIT;
            txtStartTime.setText(String.valueOf(beginMinMinute) + "'");
            txtEndTime.setText(String.valueOf(endMinMinute) + "'");
            if (chooseCustomInfo != null) {
                // bm and em carry the chosen window to next(), which checks them.
                chooseCustomInfo.bm = beginMinMinute;
                chooseCustomInfo.em = endMinMinute;
            }
            // Fills in the item's odds; this passes through the odds watcher, so a value above the
            // maximum is clamped.
            txtOdds.setText(String.valueOf(checkedModel.odds));
        }
    }

    //选择器的分钟选项列表
    private List<Integer> getPickerViewList(int type){
        // Builds every minute from the current lower bound up to the limit, inclusive. A start
        // bound of 35 gives 35..80 (46 entries), and an end bound of 45 gives 45..90. A bound
        // above the limit gives an empty list.
        int index;
        int limit;

        if(type == TIME_TYPE_BEGIN){
            index = beginMinMinute;
        }else{
            index = endMinMinute;
        }

        if(type == TIME_TYPE_BEGIN){
            limit = BEGIN_TIME_LIMIT;
        }else{
            limit = END_TIME_LIMIT;
        }

        List<Integer> mList = new ArrayList<>();
        for (; index <= limit; index++) {
            mList.add(index);
        }
        return mList;
    }

    /**
     * Does nothing when no item is chosen. Otherwise it validates the odds and the time window
     * before opening the keyboard screen.
     */
    private void next(){
        if(chooseCustomInfo != null) {
            float odds = 0;
            String oddStr = txtOdds.getText().toString().trim();
            try {
                // Empty or unparsable text leaves odds at 0, which the check below rejects.
                odds = Float.parseFloat(oddStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The odds must be strictly above 1: 1.0 is refused and 1.5 is accepted.
            if (odds <= 1) {
                ToastUtil.showShort(R.string.input_odds_str);
            } else {
                // A start after the end is refused; an equal start and end pass.
                if(chooseCustomInfo.bm > chooseCustomInfo.em){
                    ToastUtil.showShort(R.string.custom_bet_time_error_str);
                }else{
                    // The entered odds overwrite the item's odds only once validation passes, so
                    // the keyboard screen receives them inside chooseCustomInfo.
                    chooseCustomInfo.odds = odds;
                    startKeyboardActivity();
                }
            }
        }
    }

    private void startKeyboardActivity(){
        // Passes the club, match, chosen item, credit and bet type to BetKeyboardActivity under
        // these extra keys.
        Intent intent = new Intent(this, BetKeyboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("clubModel", clubModel);
        intent.putExtra("matchModel", matchModel);
        intent.putExtra("marketCustomInfoModel", chooseCustomInfo);
        intent.putExtra("coin", myCoin);
        intent.putExtra("betType", BetKeyboardActivity.BET_TYPE_CUSTOM);
        startActivity(intent);
    }

    private void showPickerView(int type) {// 弹出选择器
        // The list is built once per opening and kept, so the index the picker returns maps
        // straight back to a minute.
        final List<Integer> list = getPickerViewList(type);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Guards the index against the list size; with an empty list nothing is applied.
                if(list.size() > options1){
                    int value=list.get(options1);
                    // A new start moves the end to start + 10 and updates endMinMinute, so the
                    // next end picker begins there. For example, picking 30 sets the end to 40 and
                    // the end choices to 40..90.
                    if(type == TIME_TYPE_BEGIN){
                        endMinMinute = value+END_TIME_STEP;
                        txtStartTime.setText(value+"'");
                        txtEndTime.setText(endMinMinute+"'");
                        if (chooseCustomInfo != null) {
                            chooseCustomInfo.bm = value;
                            chooseCustomInfo.em = endMinMinute;
                        }
                    }else{
                        // Picking an end changes only em and the label; endMinMinute keeps the
                        // bound set by the last start choice.
                        txtEndTime.setText(value+"'");
                        if (chooseCustomInfo != null) {
                            chooseCustomInfo.em = value;
                        }
                    }
                }
            }
        })
                .setTitleText(type == TIME_TYPE_BEGIN ? getString(R.string.begin_time_str) : getString(R.string.end_time_str))
                .setTitleColor(Color.BLACK)
                .setSubmitColor(0xFF2C86FF)
                .setCancelColor(0xFF2C86FF)
                .build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }


    /**
     * Delivered on the main thread because it touches views and can call finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBetOrderCustomEvent(BetOrderCustomEvent event) {
        // Only ret 1008 reloads the market data; a null event or any other code closes the screen.
        if(event != null && event.ret == 1008){
            fetchMarketCustomData();//拉取新数据
        } else {
            finish();
        }
    }
}
