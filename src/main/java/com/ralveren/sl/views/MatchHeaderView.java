/*
 * Drives the header card for a club's match: team logos and names, clock, score, watcher count,
 * order count, coin total, and an embedded live-stream player. setClubView chooses which controls
 * show, based on whether the club has matches and the user's role. setData stores the match and
 * stream URL, fills the card, may auto-start the stream, and starts a once-a-minute clock refresh.
 * updateForPushMatchInfo patches that same stored model in place. Playback is opened through
 * btnlive and closed through imgCloseLive, and the owner calls onDestroy to release the player and
 * stop the clock.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.AddMatchActivity;
import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.events.PlayVideoEvent;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.bean.MatchTeamModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

public class MatchHeaderView extends LinearLayout {

    private final static String TAG = MatchHeaderView.class.getSimpleName();

    private Context context;
    private ImageView imgleft, imgright,imgCloseLive;
    private TextView txtleft, txtNoMatch, txtright, txttime, txtscore, txtcount, txtorder, txtcoin;
    private TextView txtAddMatch;
    private LinearLayout lilMatchInfo, lilOrderAndCoin;
    private Button btnlive;
    private RelativeLayout relMatch;
    private JZVideoPlayer jz_video;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view; the clock runnable therefore touches the TextViews on that thread.
     */
    private Handler handler = new Handler();
    private MatchModel matchModel;
    private ClubModel clubModel;
    private String stream_url;

    public MatchHeaderView(Context context) {
        super(context);
        init(context);
    }

    public MatchHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.match_header_view, this, true);
        imgleft = findViewById(R.id.imgleft);
        imgright = findViewById(R.id.imgright);
        txtleft = findViewById(R.id.txtleft);
        txtright = findViewById(R.id.txtright);
        txtNoMatch = findViewById(R.id.txtNoMatch);
        txttime = findViewById(R.id.txttime);
        txtscore = findViewById(R.id.txtscore);
        txtcount = findViewById(R.id.txtcount);
        txtorder = findViewById(R.id.txtorder);
        txtcoin = findViewById(R.id.txtcoin);
        imgCloseLive = findViewById(R.id.imgCloseLive);
        btnlive = findViewById(R.id.btnlive);
        lilOrderAndCoin = findViewById(R.id.lilOrderAndCoin);
        lilMatchInfo = findViewById(R.id.lilMatchInfo);
        txtAddMatch = findViewById(R.id.txtAddMatch);
        relMatch = findViewById(R.id.relMatch);
        jz_video = findViewById(R.id.jz_video);
        jz_video.setUp("", 0);
        txtAddMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setClubView has stored a non-null club, which is then
                // passed whole to AddMatchActivity as the "club" extra.
                if (clubModel != null) {
                    Intent intent = new Intent(context, AddMatchActivity.class);
                    // The view's context need not be an Activity, and starting an activity from a
                    // non-Activity context requires this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("club", clubModel);
                    context.startActivity(intent);
                }
            }
        });
        imgCloseLive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before PlayVideoEvent END is posted, which is the
                // counterpart of the PlayVideoEvent START posted on start. The match card then
                // returns.
                jz_video.release();
                EventBus.getDefault().post(new PlayVideoEvent(PlayVideoEvent.END));
                relMatch.setVisibility(View.VISIBLE);
            }
        });
        btnlive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setData's auto-play and a user tap both reach this path. The URL is loaded into
                // the player before its start button is clicked, the match card is hidden, and
                // START is announced. A null or empty URL only shows a toast.
                if (!TextUtils.isEmpty(stream_url)) {
                    Log.e(TAG,"stream_url="+stream_url);
                    jz_video.setUp(stream_url, 0);
                    jz_video.startButton.performClick();
                    relMatch.setVisibility(View.GONE);
                    EventBus.getDefault().post(new PlayVideoEvent(PlayVideoEvent.START));

                } else {
                    ToastUtil.showShort(R.string.live_url_is_empty);
                }
            }
        });
    }

    /**
     * Each tick redraws the clock from the statusid and realtime stored in the model, without
     * advancing realtime itself, then schedules itself 60,000 ms later. The chain ends when the
     * model is null or its status leaves TIMER_LIST, so a finished match stops ticking.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (matchModel != null) {
                if (MatchModel.TIMER_LIST.contains(matchModel.statusid)) {
                    Log.e(TAG,"run... realtime="+matchModel.realtime);
                    txttime.setText(SLUtils.getRealTimeText(matchModel.statusid, matchModel.realtime));
                    handler.postDelayed(this, 1000 * 60);
                }
            }
        }
    };

    private void startTimer() {
        // Removing any pending tick first keeps a single chain alive. Without it, two pushes a few
        // seconds apart would leave two chains, and the clock would redraw twice a minute.
        handler.removeCallbacks(mRunnable);
        handler.post(mRunnable);
    }


    /**
     * A null club is ignored and the previous layout stays. With at least one match, the info row
     * shows and the add/no-match prompts hide. With none, normal-role members see the no-match
     * text and other roles see the add-match link. The live button and the order/coin row are
     * hidden in every case.
     */
    public void setClubView(ClubModel club) {
        if(club != null) {
            clubModel = club;
            if (clubModel.match != null && clubModel.match.size() > 0) {
                lilMatchInfo.setVisibility(View.VISIBLE);
                btnlive.setVisibility(View.GONE);
                txtAddMatch.setVisibility(View.GONE);
                txtNoMatch.setVisibility(View.GONE);

            } else {
                lilMatchInfo.setVisibility(View.GONE);
                btnlive.setVisibility(View.GONE);
                txtAddMatch.setVisibility(clubModel.my_role == ClubModel.ROLE_NORMAL ? View.GONE : View.VISIBLE);
                txtNoMatch.setVisibility(clubModel.my_role == ClubModel.ROLE_NORMAL ? View.VISIBLE : View.GONE);
            }
            lilOrderAndCoin.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setClubView, this leaves txtNoMatch and the stored club untouched.
     */
    public void setMatchView() {
        lilMatchInfo.setVisibility(View.VISIBLE);
        btnlive.setVisibility(View.GONE);
        txtAddMatch.setVisibility(View.GONE);
        lilOrderAndCoin.setVisibility(View.GONE);
    }

    public void updateForPushMatchInfo(Sport.MatchInfo matchInfo) {
        // Pushes for a different match id are dropped, as are pushes that arrive before setData
        // has stored a model.
        if (matchInfo != null && matchModel != null && matchInfo.getMatchId() == matchModel.id) {
            matchModel.statusid = matchInfo.getStatusid();
            matchModel.realtime = matchInfo.getRealtime();
            MatchTeamModel home= matchModel.home_team;
            MatchTeamModel away= matchModel.away_team;
            if(home!=null){
                home.score=matchInfo.getHomeScore();
            }
            if(away!=null){
                away.score=matchInfo.getAwayScore();
            }
            // Only the clock and the score are redrawn and the timer restarted. The stream is
            // left as the user has it, so a push neither restarts nor reopens it.
            txttime.setText(SLUtils.getRealTimeText(matchModel.statusid, matchModel.realtime));
            txtscore.setText(SLUtils.getScore(matchModel));
            startTimer();
        }
    }

    public void updateMatchOrderInfo(int order_num, int coin) {
        if (matchModel != null) {
            matchModel.order_num = order_num;
            matchModel.order_coin = coin;
        }
        // The labels are written even when no model is stored; in that case the counts appear on
        // screen but are not kept anywhere.
        txtorder.setText(String.format(context.getResources().getString(R.string.order_count_2), String.valueOf(order_num)));
        txtcoin.setText(String.format(context.getResources().getString(R.string.order_total_coin), String.valueOf(coin)));
    }

    public void setData(MatchModel matchModel, String url) {
        stream_url = url;
        // stream_url is replaced even for a null match, but the stored model only changes when a
        // new one is given. The card's fields are filled only when both teams are present;
        // otherwise the model is kept but the views show their previous content.
        if (matchModel != null) {
            this.matchModel = matchModel;
            MatchTeamModel home = matchModel.home_team;
            MatchTeamModel away = matchModel.away_team;
            if(home!=null && away!=null){
                Glide.with(context).load(UrlUtil.parseUrl(home.logo)).placeholder(R.drawable.live_list_no).into(imgleft);
                Glide.with(context).load(UrlUtil.parseUrl(away.logo)).placeholder(R.drawable.live_list_no).into(imgright);
                txttime.setText(SLUtils.getRealTimeText(matchModel.statusid,matchModel.realtime));
                txtscore.setText(SLUtils.getScore(matchModel));
                txtcount.setText(String.format(context.getResources().getString(R.string.people_watch_count), String.valueOf(matchModel.player_online)));
                txtleft.setText(SLUtils.getTeamName(home));
                txtright.setText(SLUtils.getTeamName(away));
                txtorder.setText(String.format(context.getResources().getString(R.string.order_count_2), String.valueOf(matchModel.order_num)));
                txtcoin.setText(String.format(context.getResources().getString(R.string.order_total_coin), String.valueOf(matchModel.order_coin)));
            }
        }

        if (!TextUtils.isEmpty(stream_url)) {
            boolean wifiPlay = SharedPreferencesUtil.getWifiPlayFlag();
            Log.e(TAG,"wifiPlay="+wifiPlay);
            // When the stored wifi-play flag is set, the live button is clicked programmatically,
            // so auto-play takes the same path as a user tap.
            if (wifiPlay) {
                btnlive.performClick();
            }
        }
        // Runs even for a null match, where the first tick finds no model or a non-timer status
        // and ends at once.
        startTimer();
    }

    public void releaseVideo(){
        if (jz_video!=null){
            jz_video.release();
        }
    }

    /**
     * Cancels any pending tick so the handler stops redrawing this view after its owner is gone.
     */
    public void onDestroy(){
        releaseVideo();
        if (mRunnable != null){
            handler.removeCallbacks(mRunnable);
        }
    }

}
