/*
 * Shows a centred betting dialog for one match: the match and club passed in the intent fill the
 * team header, then the club's market data is fetched and shown. `fetchMarketCommonData` passes
 * the response to the response overload of `setBetData`, which shows the credit and mode text.
 * That overload then hands the market list to the list overload, which sorts markets into plate,
 * over/under, single-win and correct-score sections. The correct-score section is built by
 * `setCorrectData` as a grid of item views. After a `BetOrderCommonEvent` arrives, the screen
 * either refetches the markets or closes.
 */
package com.ralveren.sl.activitys;

import android.annotation.TargetApi;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.BetOrderCommonEvent;
import com.ralveren.sl.http.request.BetRequest;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MarketBetModel;
import com.ralveren.sl.models.bean.MarketCommonInfoModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.rspmodel.MarketCommonRspModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.ralveren.sl.views.BigBetView;
import com.ralveren.sl.views.CorrectItemView;
import com.ralveren.sl.views.PlateBetView;
import com.ralveren.sl.views.SingleWinView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 标准下注
 */
public class StandardBetActivity extends ActivityBase {

    private static final String TAG = StandardBetActivity.class.getSimpleName();
    /**
     * Used only for margins: every third correct-score item counts as the last of its row and gets
     * no right margin.
     */
    private static final int CORRECT_COLUMN_COUNT = 3;
    /**
     * In dp; converted to pixels with `dp2px` before it is used as a margin.
     */
    private static final int CORRECT_ITEM_MARGIN = 10;

    /**
     * Both models come from the intent in `initWidgets`; the request and every bet view need both,
     * so the screen closes if either is missing.
     */
    private MatchModel matchModel;
    private ClubModel clubModel;

    private PlateBetView plateBetView;
    private BigBetView bigBetView;
    private SingleWinView singleWinView;
    private LinearLayout lilPlate,lilBigBet,lilSingleWin,lilCorrect;
    private GridLayout gdlCorrect;
    private TextView txtHomeTeamName, txtAwayTeamName, txtScore, txtCreditLeft,txtTypeMode,txtBigHomeTeamName;
    private ImageView imgAwayTeamIcon, imgHomeTeamIcon;

    @Override
    protected int getLayoutId() {
        // Cleared before the layout is returned, so the base class adds no title bar to this
        // dialog-style screen.
        isAddTitleBar = false;
        return R.layout.activity_standard_bet;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of `initWidgets`, so a closed screen gets no
        // more bet events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initWidgets() {
        matchModel = getIntent().getParcelableExtra("match");
        clubModel = getIntent().getParcelableExtra("club");
        plateBetView = findViewById(R.id.plateBetView);
        bigBetView = findViewById(R.id.bigBetView);
        singleWinView = findViewById(R.id.singleWinView);
        lilPlate = findViewById(R.id.lilPlate);
        lilBigBet = findViewById(R.id.lilBigBet);
        lilSingleWin = findViewById(R.id.lilSingleWin);
        lilCorrect = findViewById(R.id.lilCorrect);
        gdlCorrect = findViewById(R.id.gdlCorrect);

        txtHomeTeamName = findViewById(R.id.txtHomeTeamName);
        txtAwayTeamName = findViewById(R.id.txtAwayTeamName);

        imgAwayTeamIcon = findViewById(R.id.imgAwayTeamIcon);
        imgHomeTeamIcon = findViewById(R.id.imgHomeTeamIcon);

        txtScore = findViewById(R.id.txtScore);
        txtCreditLeft = findViewById(R.id.txtCreditLeft);
        txtTypeMode = findViewById(R.id.txtTypeMode);
        txtBigHomeTeamName = findViewById(R.id.txtBigHomeTeamName);

        // Sizes the window to the screen width minus 30dp with wrapped height, e.g. a 1080px
        // screen at 3x density gives 1080 - 90 = 990px, so the activity shows as an inset dialog.
        getWindow().setLayout(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30f), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // Team header data needs only the intent models, so it is set before the network request
        // returns.
        setMatchData();
        fetchMarketCommonData();
        // Registered after the first fetch starts; a bet event can only trigger a refetch once the
        // models are loaded.
        EventBus.getDefault().register(this);
    }

    /**
     * Does nothing on a null or empty list, leaving every section at its layout default. Otherwise
     * each non-null market goes into the list for its `bet_type`, and a section's container is
     * made visible only when at least one market of that type is present. Markets of any other
     * type are dropped. Each bet view then gets its list, even an empty one, plus the club, match
     * and remaining coin.
     */
    private void setBetData(List<MarketCommonInfoModel> data,int coin) {
        if(data != null && data.size() > 0){
            List<MarketCommonInfoModel> plateList = new ArrayList<>();
            List<MarketCommonInfoModel> bigList = new ArrayList<>();
            List<MarketCommonInfoModel> singleWinList = new ArrayList<>();
            List<MarketCommonInfoModel> correctList = new ArrayList<>();
            // Default score text, replaced by the score of the last plate market in the list, if
            // any.
            String score = getString(R.string.match_status_1);
            for(MarketCommonInfoModel marketCommonInfoModel : data){
                if(marketCommonInfoModel != null){
                    switch (marketCommonInfoModel.bet_type){
                        case MarketCommonInfoModel.BET_TYPE_PLATE://让球盘
                            score = marketCommonInfoModel.score;
                            plateList.add(marketCommonInfoModel);
                            lilPlate.setVisibility(View.VISIBLE);
                            break;
                        case MarketCommonInfoModel.BET_TYPE_BIG://大小盘
                            bigList.add(marketCommonInfoModel);
                            lilBigBet.setVisibility(View.VISIBLE);
                            break;
                        case MarketCommonInfoModel.BET_TYPE_SINGLE_WIN://独赢盘
                            singleWinList.add(marketCommonInfoModel);
                            lilSingleWin.setVisibility(View.VISIBLE);
                            break;
                        case MarketCommonInfoModel.BET_TYPE_CORRECT://波胆盘
                            correctList.add(marketCommonInfoModel);
                            lilCorrect.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
            plateBetView.setData(plateList,clubModel,matchModel,coin);
            bigBetView.setData(bigList,clubModel,matchModel,coin);
            singleWinView.setData(singleWinList,clubModel,matchModel,coin);
            setCorrectData(correctList,coin);
            // A plate market with an empty score still overwrites the default, so the emptiness
            // check restores the default text.
            txtScore.setText(TextUtils.isEmpty(score)?getString(R.string.match_status_1):score);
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
    public void onClick(View v) {

    }

    /**
     * Builds the correct-score grid from only the first market in the list; any later
     * correct-score markets are ignored. The grid is cleared before refilling, so a refetch after
     * a bet event replaces old items instead of adding to them. Null options are skipped but still
     * advance `i`, which shifts the margin pattern.
     */
    @TargetApi(21)
    private void setCorrectData(List<MarketCommonInfoModel> correctList,int coin) {
        if(correctList != null && correctList.size() > 0){
            MarketCommonInfoModel mMarketCommonInfoModel = correctList.get(0);
            if(mMarketCommonInfoModel != null){
                if(mMarketCommonInfoModel.options != null){
                    gdlCorrect.removeAllViews();
                    List<MarketBetModel> options = mMarketCommonInfoModel.options;
                    for(int i = 0; i < options.size(); i++){
                        MarketBetModel model = options.get(i);
                        if(model != null){
                            CorrectItemView mCorrectItemView = new CorrectItemView(this);
                            mCorrectItemView.setData(model,mMarketCommonInfoModel,clubModel,matchModel,coin);
                            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                            // `(i + 1) % 3 == 0` drops the right margin on items 2, 5, 8…, e.g. `i
                            // = 2` gives 3 % 3 = 0, so the last item of each three-item group sits
                            // flush with the edge.
                            lp.rightMargin = ((i + 1)  % CORRECT_COLUMN_COUNT == 0) ? 0 : ConvertUtils.dp2px(CORRECT_ITEM_MARGIN);
                            lp.topMargin = ConvertUtils.dp2px(CORRECT_ITEM_MARGIN);
                            // An undefined start with weight 1 lets the grid place each item in
                            // the next free cell and share spare width equally among the columns.
                            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED,1,1f);
                            mCorrectItemView.setLayoutParams(lp);
                            gdlCorrect.addView(mCorrectItemView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each side is filled only when its team is present, so a missing team leaves that side's name
     * and icon as in the layout. The home name is written to two views, the header and
     * `txtBigHomeTeamName`.
     */
    private void setMatchData() {
        if(matchModel != null){
            if(matchModel.home_team != null){
                txtHomeTeamName.setText(SLUtils.getTeamName(matchModel.home_team));
                // Glide is tied to the application context rather than this activity, so the load
                // is not cancelled with the activity's lifecycle.
                Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(matchModel.home_team.logo)).into(imgHomeTeamIcon);
                txtBigHomeTeamName.setText(SLUtils.getTeamName(matchModel.home_team));
            }
            if(matchModel.away_team != null){
                txtAwayTeamName.setText(SLUtils.getTeamName(matchModel.away_team));
                Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(matchModel.away_team.logo)).into(imgAwayTeamIcon);
            }
        }
    }

    /**
     * Closes the screen in three cases: the club or match model is missing, the response has no
     * market data, or the request fails. Only the first two show a toast.
     */
    private void fetchMarketCommonData() {
        if(clubModel != null && matchModel !=null ){
            BetRequest.fetchMarketCommon(clubModel.club_id, matchModel.id, new BetRequest.MarketCommonListener() {
                @Override
                public void onSuccess(MarketCommonRspModel result) {
                    if(result != null && result.data != null && result.data.size() > 0){
                        setBetData(result);
                    } else {
                        ToastUtil.showShort(getString(R.string.bet_data_null_str));
                        finish();
                    }
                }

                @Override
                public void onError(int errCode, String message) {
                    finish();
                }
            });
        } else {
            ToastUtil.showShort(getString(R.string.club_match_null_str));
            finish();
        }
    }

    /**
     * Shows the remaining coin in the credit string, then shows the mode label only for clubs
     * whose `accept_mode` is `ACCEPT_MODE_ONLY_OWNER`, before handing the market list and coin to
     * the list overload.
     */
    private void setBetData(MarketCommonRspModel result) {
        if(result != null){
            txtCreditLeft.setText(String.format(getResources().getString(R.string.credit_left), String.valueOf(result.coin)));
            if(clubModel != null && clubModel.accept_mode == ClubModel.ACCEPT_MODE_ONLY_OWNER){
                txtTypeMode.setVisibility(View.VISIBLE);
            } else {
                txtTypeMode.setVisibility(View.GONE);
            }
            setBetData(result.data,result.coin);
        }
    }

    /**
     * Runs on the main thread because it may touch views. When the event's `ret` is 1008, the
     * markets are fetched again so the views show fresh data. Any other `ret`, or a null event,
     * closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBetOrderCommonEvent(BetOrderCommonEvent event) {
        if(event != null && event.ret == 1008){
            fetchMarketCommonData();
        } else {
            finish();
        }
    }
}
