/*
 * Shows a centred keypad dialog for typing a coin stake on one market of a match and sending it as
 * a bet. initWidgets reads the bet type, the coin balance and the market models from the launching
 * Intent, fills the header through setData, and then registers for EventBus. Each key press goes
 * through checkInput, which caps the amount at myCoin and refreshes the estimated winnings.
 * Tapping the bet area checks the amount, sends a common or a custom BetRequest and disables the
 * button. The matching result event always closes the page, and only the common request carries
 * the offset chosen in the popup.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.BetOrderCommonEvent;
import com.ralveren.sl.events.BetOrderCustomEvent;
import com.ralveren.sl.http.request.BetRequest;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MarketBetModel;
import com.ralveren.sl.models.bean.MarketCommonInfoModel;
import com.ralveren.sl.models.bean.MarketCustomInfoModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.bean.MatchTeamModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.views.BetDeleteView;
import com.ralveren.sl.views.BigBetView;
import com.ralveren.sl.views.BetMaxView;
import com.ralveren.sl.views.BetNumberView;
import com.ralveren.sl.views.PlateBetView;
import com.ralveren.sl.views.PopupDrawWaterView;
import com.ralveren.sl.views.SingleWinView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 下注时的键盘页面
 */
public class BetKeyboardActivity extends ActivityBase {

    /**
     * The value of the "betType" Intent extra; any value other than BET_TYPE_COMMON is handled on
     * the custom-market path.
     */
    public static final int BET_TYPE_COMMON = 1; // 普通盘口类型
    public static final int BET_TYPE_CUSTOM = 2; // 自定义盘口类型

    private static final String TAG = BetKeyboardActivity.class.getSimpleName();

    private LinearLayout lilTitle;
    private TextView txtTitle;
    private TextView txtType;
    private TextView txtName;
    private TextView txtTeam;
    private TextView txtOdds;
    private TextView txtCoin;
    private TextView txtTotalCoin;
    private TextView txtBarO;
    private TextView txtOffset;

    private BetNumberView bn1;
    private BetNumberView bn2;
    private BetNumberView bn3;
    private BetNumberView bn4;
    private BetNumberView bn5;
    private BetNumberView bn6;
    private BetNumberView bn7;
    private BetNumberView bn8;
    private BetNumberView bn9;
    private BetNumberView bn0;
    private BetNumberView bn00;
    private BetNumberView bn000;
    private BetDeleteView bdDelete;
    private BetMaxView bmMax;

    private LinearLayout lilOffset;
    private LinearLayout lilOffsetOdds; // 赔率和偏移 区域
    private RelativeLayout relBet;

    /**
     * Built in initOffsetList; showPickerView needs it to exist, so initOffsetList has to run
     * before the offset row can be tapped.
     */
    private PopupDrawWaterView<Float> offsetPopup; // 偏移值弹窗
    private TextView txtWinCoinTitle; // 输赢 标题
    /**
     * Filled by coinChangeUpdateWinCoin as odds × stake; if odds is not positive, the text is left
     * as it is.
     */
    private TextView txtWinCoin; // 输赢多少币，通过当前赔率和投入进行预估

    private int betType = BET_TYPE_COMMON; // 1:普通盘口，2:自定义盘口

    private ClubModel clubModel; // 球会信息
    private MatchModel matchModel; // 比赛信息
    private MarketCommonInfoModel marketCommonInfoModel; // 普通盘口数据
    private MarketBetModel marketBetModel; // 普通盘口下注选项数据
    private MarketCustomInfoModel marketCustomInfoModel; // 自定义盘口数据
    /**
     * Upper bound for the typed stake: checkInput clamps any larger number to this value, and MAX
     * fills it in directly.
     */
    private int myCoin = 0; // 我的游戏币数量

    /**
     * Maps custom bet_type codes to display names; initTypeString fills it only for custom bets.
     */
    private SparseArray<String> typeStrings = new SparseArray<>();
    /**
     * Sent only with common bets; the custom request has no offset parameter. It changes only when
     * an item is picked in offsetPopup.
     */
    private float offset = 0.3f; // 默认为0.3
    private List<Float> offsetList = new ArrayList<>();
    /**
     * Copied from whichever market model is present in setCommonData or setCustomData; it stays 0
     * if that model is null, which turns off the winnings estimate.
     */
    private float odds = 0.0f;

    @Override
    protected int getLayoutId() {
        // The window is sized by hand later in initWidgets, so the base class is told not to add
        // its title bar.
        isAddTitleBar = false;
        return R.layout.activity_bet_keyboard;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of initWidgets, so result events stop reaching
        // this page once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initWidgets() {

        // The Intent extras are read first because the visibility, the style and the text set
        // below all depend on betType and the models.
        betType = getIntent().getIntExtra("betType", BET_TYPE_COMMON);
        myCoin = getIntent().getIntExtra("coin", 0);
        matchModel = getIntent().getParcelableExtra("matchModel");
        clubModel = getIntent().getParcelableExtra("clubModel");

        // 根据数据，获取普通盘口和自定义盘口数据
        if (betType == BET_TYPE_COMMON) {
            marketCommonInfoModel = getIntent().getParcelableExtra("marketCommonInfoModel");
            marketBetModel = getIntent().getParcelableExtra("marketBetModel");
        } else {
            marketCustomInfoModel = getIntent().getParcelableExtra("marketCustomInfoModel");
        }
        lilOffsetOdds = (LinearLayout) findViewById(R.id.lilOffsetOdds); // 赔率和偏移 区域
        // Offset and odds only apply to common bets, so this area is hidden for custom ones.
        lilOffsetOdds.setVisibility(betType == BET_TYPE_COMMON ? View.VISIBLE : View.GONE);
        lilOffset = (LinearLayout) findViewById(R.id.lilOffset);
        lilTitle = (LinearLayout) findViewById(R.id.lilTitle);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtType = (TextView) findViewById(R.id.txtType);
        txtName = (TextView) findViewById(R.id.txtName);
        txtOdds = (TextView) findViewById(R.id.txtOdds);
        txtTeam = (TextView) findViewById(R.id.txtTeam);
        txtBarO = (TextView) findViewById(R.id.txtBarO);
        txtCoin = (TextView) findViewById(R.id.txtCoin);
        txtTotalCoin = (TextView) findViewById(R.id.txtTotalCoin);
        txtOffset = (TextView) findViewById(R.id.txtOffset);

        bn1 = (BetNumberView) findViewById(R.id.bn1);
        bn2 = (BetNumberView) findViewById(R.id.bn2);
        bn3 = (BetNumberView) findViewById(R.id.bn3);
        bn4 = (BetNumberView) findViewById(R.id.bn4);
        bn5 = (BetNumberView) findViewById(R.id.bn5);
        bn6 = (BetNumberView) findViewById(R.id.bn6);
        bn7 = (BetNumberView) findViewById(R.id.bn7);
        bn8 = (BetNumberView) findViewById(R.id.bn8);
        bn9 = (BetNumberView) findViewById(R.id.bn9);
        bn0 = (BetNumberView) findViewById(R.id.bn0);
        bn00 = (BetNumberView) findViewById(R.id.bn00);
        bn000 = (BetNumberView) findViewById(R.id.bn000);
        bdDelete = (BetDeleteView) findViewById(R.id.bdDelete);
        bmMax = (BetMaxView) findViewById(R.id.bmMax);
        relBet = (RelativeLayout) findViewById(R.id.relBet);
        txtWinCoinTitle = (TextView) findViewById(R.id.txtWinCoinTitle);
        txtWinCoin = (TextView) findViewById(R.id.txtWinCoin);

        // Sizes the window to the screen width minus 30 dp with its content height, and centres it
        // so the page shows as a dialog.
        getWindow().setLayout(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        // initTypeString must run before setData, because setCustomData looks up the type name in
        // typeStrings.
        if (betType == BET_TYPE_CUSTOM) {
            initTypeString();
            setCustomStyle();
        }

        // Order matters: the popup and the keypad are set up before setData fills odds and the
        // header text, and the bus registration comes last.
        initOffsetList();
        initKeyboard();
        setData();

        EventBus.getDefault().register(this);
    }

    // 设置自定义盘口样式
    private void setCustomStyle() {
        // Recolours the odds, the bet button, the title bar and the winnings text, and replaces
        // the title for a custom market.
        txtOdds.setTextColor(getResources().getColor(R.color.order_details_text_1_color));
        relBet.setBackground(getResources().getDrawable(R.drawable.selector_bet_button_custom_bg));
        lilTitle.setBackground(getResources().getDrawable(R.drawable.custom_bet_title_bg));
        txtWinCoinTitle.setTextColor(getResources().getColor(R.color.custom_win_coin_color));
        txtWinCoin.setTextColor(getResources().getColor(R.color.custom_win_coin_color));
        txtTitle.setText(R.string.custom_bet);
    }

    // 设置数据
    private void setData() {
        // Picks the header filler by betType; both set odds, which coinChangeUpdateWinCoin later
        // multiplies by the stake.
        if (betType == BET_TYPE_COMMON) {
            setCommonData();
        } else {
            setCustomData();
        }
    }

    // 设置普通盘口数据
    private void setCommonData() {
        if (matchModel != null) {
            txtTeam.setText(
                    String.format(getString(R.string.team_name_str), SLUtils.getTeamName(matchModel.home_team), SLUtils.getTeamName(matchModel.away_team)));
            // An empty title is written back into the model as "" before it is shown.
            if (TextUtils.isEmpty(matchModel.title)) {
                matchModel.title = "";
            }
            txtName.setText(matchModel.title);
        }

        if (marketCommonInfoModel != null) {
            txtType.setText(SLUtils.getBetNameForType(marketCommonInfoModel.bet_type));
        }

        if (marketBetModel != null) {
            // The odds are kept in a field as well as shown, so the winnings estimate can use them
            // without reading the model again.
            odds = marketBetModel.odds;
            txtOdds.setText("@" + String.valueOf(marketBetModel.odds));
        }

        txtBarO.setText(getBarStr());
    }

    // 设置自定义盘口数据
    private void setCustomData() {
        if (matchModel != null) {
            txtTeam.setText(
                    String.format(getString(R.string.team_name_str), SLUtils.getTeamName(matchModel.home_team), SLUtils.getTeamName(matchModel.away_team)));
        }
        if (marketCustomInfoModel != null) {
            odds = marketCustomInfoModel.odds;
            txtOdds.setText("@" + String.valueOf(marketCustomInfoModel.odds));
            Log.e(TAG, "setCustomData,betType=" + marketCustomInfoModel.bet_type);
            // A code missing from typeStrings, for example anything outside 1001–1005, gets
            // unknown_str.
            String typeName = typeStrings.get(marketCustomInfoModel.bet_type);
            if (TextUtils.isEmpty(typeName)) {
                typeName = getString(R.string.unknown_str);
            }
            txtType.setText(typeName);
            // The bm and em values are passed straight into the bm_em_str format.
            txtName.setText(
                    String.format(getString(R.string.bm_em_str), marketCustomInfoModel.bm, marketCustomInfoModel.em));
            // WILL_TYPE_HAVE means "will have". Any other value shows "will not have".
            txtBarO.setText(marketCustomInfoModel.will == CustomBetActivity.WILL_TYPE_HAVE ? getString(R.string.will_have) :
                    getString(R.string.not_will_have));
        }
    }

    /**
     * Registers five display names, one for each custom bet_type code from 1001 to 1005.
     */
    private void initTypeString() {
        typeStrings.put(1001, getString(R.string.custom_type_1001));
        typeStrings.put(1002, getString(R.string.custom_type_1002));
        typeStrings.put(1003, getString(R.string.custom_type_1003));
        typeStrings.put(1004, getString(R.string.custom_type_1004));
        typeStrings.put(1005, getString(R.string.custom_type_1005));
    }

    // 求下注栏位文字
    private String getBarStr() {

        // Empty unless the market type and the option match a branch below; it is also returned at
        // once when either common model is null.
        String barStr = "";
        if (marketCommonInfoModel == null || marketBetModel == null) {
            return barStr;
        }
        switch (marketCommonInfoModel.bet_type) {
            case MarketCommonInfoModel.BET_TYPE_SINGLE_WIN: // 全场胜负盘口

                // All three win/lose/draw branches name the home team and only change the suffix;
                // any other bet_o leaves the bar empty.
                switch (marketBetModel.bet_o) {

                    case SingleWinView.BET_TYPE_WIN: // 主 -> 主胜

                        barStr = SLUtils.getTeamName(matchModel.home_team) + " " + getString(R.string.win);
                        break;
                    case SingleWinView.BET_TYPE_LOSE: // 客 -> 主负

                        barStr = SLUtils.getTeamName(matchModel.home_team) + " " + getString(R.string.lose);
                        break;
                    case SingleWinView.BET_TYPE_DRAW: // 和 -> 和

                        barStr = SLUtils.getTeamName(matchModel.home_team) + " " + getString(R.string.draw);
                        break;
                }

                break;
            case MarketCommonInfoModel.BET_TYPE_PLATE: // 让球盘口

                if (!TextUtils.isEmpty(marketBetModel.bet_bar)) {

                    // Defaults to the home team; for example, bet_o equal to BET_TYPE_AWAY with
                    // bet_bar "-0.5" gives the away team's name followed by " -0.5".
                    MatchTeamModel team = matchModel.home_team;
                    if (marketBetModel.bet_o == PlateBetView.BET_TYPE_AWAY) { // 当为客队时，要用matchModel.away_team
                        team = matchModel.away_team;
                    }

                    barStr = SLUtils.getTeamName(team) + " " + marketBetModel.bet_bar;
                }

                break;

            case MarketCommonInfoModel.BET_TYPE_BIG:

                // 大小盘口，显示大xxxx或小xxxx
                if (!TextUtils.isEmpty(marketBetModel.bet_bar)) {
                    // The bigger_than or smaller_than string comes first, followed by bet_bar with
                    // no space; other bet_o values leave the bar empty.
                    switch (marketBetModel.bet_o) {
                        case BigBetView.BET_TYPE_BIG:
                            barStr = getResources().getString(R.string.bigger_than) + marketBetModel.bet_bar;
                            break;
                        case BigBetView.BET_TYPE_SMALL:
                            barStr = getResources().getString(R.string.smaller_than) + marketBetModel.bet_bar;
                            break;
                    }
                }
                break;

            case MarketCommonInfoModel.BET_TYPE_CORRECT: // 直接显示 bet_bar
                if (!TextUtils.isEmpty(marketBetModel.bet_bar)) {
                    barStr = marketBetModel.bet_bar;
                }
                break;
        }

        return barStr;
    }

    // 初始化 键盘显示
    private void initKeyboard() {
        // The string given to each key is what checkInput appends to the stake, so "00" and "000"
        // add two or three zeros at once.
        bn1.setValue("1");
        bn2.setValue("2");
        bn3.setValue("3");
        bn4.setValue("4");
        bn5.setValue("5");
        bn6.setValue("6");
        bn7.setValue("7");
        bn8.setValue("8");
        bn9.setValue("9");
        bn0.setValue("0");
        bn00.setValue("00");
        bn000.setValue("000");

        // Shows the balance once; it is not updated later on this page.
        txtTotalCoin.setText(String.format(getString(R.string.credit_left), String.valueOf(myCoin)));
    }

    @Override
    protected void initListens() {

        bn1.setOnClickListener(listener);
        bn2.setOnClickListener(listener);
        bn3.setOnClickListener(listener);
        bn4.setOnClickListener(listener);
        bn5.setOnClickListener(listener);
        bn6.setOnClickListener(listener);
        bn7.setOnClickListener(listener);
        bn8.setOnClickListener(listener);
        bn9.setOnClickListener(listener);
        bn0.setOnClickListener(listener);
        bn00.setOnClickListener(listener);
        bn000.setOnClickListener(listener);
        bdDelete.setOnClickListener(listener);
        bmMax.setOnClickListener(listener);

        // A long press on delete sets the stake to "0" directly, without going through checkInput.
        bdDelete.setOnLongClickListener(deleteButtonLongClickListener);

        // Both views go to this activity's onClick, which tells them apart by view id.
        relBet.setOnClickListener(this);
        lilOffset.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    private BetNumberView.OnClickListener listener = new BetNumberView.OnClickListener() {
        @Override
        public void onClick(View v, String value) {
            // Every keypad view, including delete and max, sends its value string here.
            checkInput(value);
        }
    };

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relBet: // 下注
                fetchBet();
                break;
            case R.id.lilOffset: // 偏移
                showPickerView();
                break;
        }
    }

    /**
     * 下注
     */
    private void fetchBet() {
        // The stake is read back from the displayed text, so checkInput's clamping decides what is
        // sent.
        String coin = txtCoin.getText().toString().trim();
        if (TextUtils.isEmpty(coin)) {
            ToastUtil.showShort(R.string.input_tips_out);
            return;
        }
        int price = 0;
        try {
            // Text that cannot be parsed leaves price at 0, which is then rejected with the same
            // toast as an empty stake.
            price = Integer.parseInt(coin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (price <= 0) {
            ToastUtil.showShort(R.string.input_tips_out);
        } else {
            if (betType == BET_TYPE_COMMON) { // 普通盘口下注
                fetchCommonBet(price);
            } else { // 自定义盘口下注
                fetchCustomBet(price);
            }
        }
    }

    // 普通盘口下注
    private void fetchCommonBet(int price) {
        if (clubModel == null || marketCommonInfoModel == null || marketBetModel == null) {
            ToastUtil.showShort(R.string.bet_err_out);
            return;
        }
        betOrderOfferCommon(clubModel.club_id, marketCommonInfoModel.market_id, marketBetModel.bet_bar, marketBetModel
                .bet_o, marketBetModel.odds, offset, price);
    }

    // 自定义盘口下注
    private void fetchCustomBet(int price) {
        if (clubModel == null || matchModel == null || marketCustomInfoModel == null) {
            ToastUtil.showShort(R.string.bet_err_out);
            return;
        }
        // The request's bet_o slot receives will plus one, and bet_t receives the custom bet_type
        // code.
        betOrderOfferCustom(clubModel.club_id, matchModel.id, marketCustomInfoModel.bm, marketCustomInfoModel.bet_type,
                marketCustomInfoModel.will + 1, marketCustomInfoModel.em, marketCustomInfoModel.odds, price);
    }

    private View.OnLongClickListener deleteButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Unlike the normal delete key, this does not refresh the winnings text.
            txtCoin.setText("0");
            return false;
        }
    };

    // 将值添加到投注金额上
    private void checkInput(String value) {
        // "DELETE" and "MAX" are command strings; any other non-empty value is treated as digits
        // to append.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        String coin = txtCoin.getText().toString().trim();
        if (TextUtils.equals(value, "DELETE")) { // 为删除
            // Deleting the last digit shows "0" rather than an empty field; for example "250"
            // becomes "25", then "2", then "0". Empty text is left alone.
            if (coin.length() == 1) {
                txtCoin.setText("0");
            } else if (coin.length() > 1) {
                txtCoin.setText(coin.substring(0, coin.length() - 1));
            }
        } else if (TextUtils.equals(value, "MAX")) { // 为最大

            txtCoin.setText(String.valueOf(myCoin));
        } else { // 为其他数字
            int tmpCoin = 0;
            try {
                // Appending and then parsing drops leading zeros, so "0" + "5" gives 5. A digit
                // string too long for an int fails to parse and leaves tmpCoin at 0, so the stake
                // resets to 0.
                tmpCoin = Integer.parseInt(coin + value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "tmpCoin=" + tmpCoin + ",myCoin=" + myCoin);
            // Example: with myCoin 10000, "25" + "000" = 25000 is over the limit, so the field
            // shows 10000 and a toast explains why.
            if (tmpCoin <= myCoin) {
                txtCoin.setText(String.valueOf(tmpCoin));
            } else {
                txtCoin.setText(String.valueOf(myCoin));
                ToastUtil.showShort(R.string.bet_coin_out_credit);
            }
        }

        // Runs after every branch, so the estimate follows each edit.
        coinChangeUpdateWinCoin();
    }

    // 当币数量变更时，更新显示可赢的币数量
    private void coinChangeUpdateWinCoin() {
        String coin = txtCoin.getText().toString().trim();
        if (TextUtils.isEmpty(coin)) {
            return;
        }
        if (odds <= 0) {
            return;
        }

        try {
            DecimalFormat df = new DecimalFormat("0.00");
            // The odds go through Float.toString so the BigDecimal holds the short decimal form,
            // for example 1.85 rather than the float's long binary expansion. Then 1.85 × 200
            // formats as "370.00".
            BigDecimal b1 = new BigDecimal(Float.toString(odds));
            BigDecimal b2 = new BigDecimal(coin);
            txtWinCoin.setText(df.format(b1.multiply(b2)));
        } catch (Exception e) {
            // If the stake text is not a valid decimal, the estimate shows "0".
            e.printStackTrace();
            txtWinCoin.setText("0");
        }
    }

    // 普通盘口下注的接口
    private void betOrderOfferCommon(int clubId, int marketId, String bet_b, int bet_o, float odds, float offset,
                                     int price) {
        Log.e(TAG, "betOrderOfferCommon,clubId=" + clubId + ",marketId=" + marketId + ",bet_b=" + bet_b + ",bet_o=" +
                bet_o + ",odds=" + odds + ",offset=" + offset + ",price=" + price);

        // One request per page: the page closes on its result, so the bet button stays off.
        relBet.setEnabled(false);
        // The result arrives later as a BetOrderCommonEvent, handled in onBetOrderCommonEvent.
        BetRequest.betOrderOfferCommon(clubId, marketId, bet_b, bet_o, odds, offset, price);
    }

    // 自定义盘口下注的接口
    private void betOrderOfferCustom(int clubId, int matchId, int bm, int bet_t, int bet_o, int em, float odds, int
            price) {
        Log.e(TAG, "betOrderOfferCustom,clubId=" + clubId + ",matchId=" + matchId + ",bm=" + bm + ",bet_t=" + bet_t +
                ",bet_o=" + bet_o + ",em=" + em + ",odds=" + odds + ",price=" + price);

        // Disabled for the same reason as in the common path; the result comes back as a
        // BetOrderCustomEvent.
        relBet.setEnabled(false);
        BetRequest.betOrderOfferCustom(clubId, matchId, bm, bet_t, bet_o, em, odds, price);

    }

    // 显示偏移值选择器
    private void showPickerView() {
        offsetPopup.show(lilOffset);
    }

    // 初始化偏移值UI
    private void initOffsetList() {
        // Four fixed choices; the index reported by the popup is used as an index into this list.
        offsetList.add(0.0f);
        offsetList.add(0.1f);
        offsetList.add(0.2f);
        offsetList.add(0.3f);

        offsetPopup = new PopupDrawWaterView<>(this, offsetList, lilOffset, 2,
                new PopupDrawWaterView.OnDrawItemClickListener() {
                    @Override
                    public void onDrawItemClick(int index) {
                        // The label and the offset field are both set from the same list entry, so
                        // the value sent matches the value shown.
                        txtOffset.setText(String.valueOf(offsetList.get(index)));
                        offset = offsetList.get(index);
                    }
                });
    }

    // 普通盘口下注结果事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBetOrderCommonEvent(BetOrderCommonEvent event) {
        // A non-zero ret or a null event shows no toast, but the page still closes.
        if (event != null && event.ret == 0) {
            ToastUtil.showShort(R.string.bet_finish_out);
        }

        // Because the page always finishes here, relBet is never enabled again after a request.
        finish();
    }

    // 自定义盘口下注结果事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBetOrderCustomEvent(BetOrderCustomEvent event) {
        // Same handling as the common result: a toast only for ret 0, and the page closes either
        // way.
        if (event != null && event.ret == 0) {
            ToastUtil.showShort(R.string.bet_finish_out);
        }

        finish();
    }
}
