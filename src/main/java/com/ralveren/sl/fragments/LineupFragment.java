/*
 * Shows a match's lineup either as a list per team under a header view or as a chart with player
 * markers placed by coordinates. The match comes from the arguments bundle or from a later
 * MatchSelectedEvent. A pull-to-refresh or fetchData sends the lineup request, and
 * FetchMatchLineupEvent stores the result and redraws the list and, in image mode, the chart. The
 * chart needs the measured size of relImage, so drawing may wait for a one-shot layout listener
 * before player views are added to relPlayer.
 */
package com.ralveren.sl.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.LineupListAdapter;
import com.ralveren.sl.events.FetchMatchLineupEvent;
import com.ralveren.sl.events.MatchSelectedEvent;
import com.ralveren.sl.http.request.MatchRequest;
import com.ralveren.sl.models.bean.MatchLineupModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.bean.MatchPlayerModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.views.LineupImageItemView;
import com.ralveren.sl.views.LineupListHeaderView;
import com.ralveren.sl.views.stickylistheaders.StickyListHeadersListView;
import com.blankj.utilcode.util.ConvertUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LineupFragment extends BaseFragment {

    private static final String TAG = LineupFragment.class.getSimpleName();

    private SmartRefreshLayout smartRefreshLayout;
    private StickyListHeadersListView lineupList;
    private View emptyView;

    private LineupListAdapter mLineupListAdapter;
    private MatchLineupModel mMatchLineupModel;
    /**
     * Empty list the adapter starts with; real rows arrive later through updateList.
     */
    private List<MatchPlayerModel> list = new ArrayList<>();
    private LineupListHeaderView mLineupListHeaderView;

    private View view;
    private MatchModel matchModel;
    private RadioGroup rgHeader;
    private LinearLayout lilList;
    private ScrollView scrollChart;
    private RelativeLayout relImage, relPlayer;
    private RadioButton btnlist, btnimage;
    /**
     * Size of the player coordinate space: a player x of 0 to 100 spans the chart width, and a y
     * of 0 to 100 spans half its height.
     */
    private static final float DATA_SOURCE_X = 100, DATA_SOURCE_Y = 100;
    /**
     * Measured size of relImage in pixels; 0 means not yet measured, which setPlayerData treats as
     * a reason to wait for layout.
     */
    private float playerLayoutWidth = 0,playerLayoutHeight = 0;
    /**
     * Current display mode, switched by the radio group and the header view. It decides whether
     * updateView redraws the chart.
     */
    private int headerType = LineupListHeaderView.TYPE_LIST;

    public static LineupFragment newInstance(MatchModel matchModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("matchModel", matchModel);

        LineupFragment fragment = new LineupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            matchModel = bundle.getParcelable("matchModel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and everything below are built once per instance; later calls reuse it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lineup, null);
            relImage = (RelativeLayout) view.findViewById(R.id.relImage);
            relPlayer = (RelativeLayout) view.findViewById(R.id.relPlayer);
            emptyView = view.findViewById(R.id.emptyView);
            scrollChart = (ScrollView) view.findViewById(R.id.scrollChart);
            rgHeader = (RadioGroup) view.findViewById(R.id.rgHeader);
            lilList = (LinearLayout) view.findViewById(R.id.lilList);
            btnlist = (RadioButton) view.findViewById(R.id.btnlist);
            btnimage = (RadioButton) view.findViewById(R.id.btnimage);
            initSmartRefreshLayout();
            initListeners();
            initListView();
            // Registration comes after initListView so the header view, adapter and refresh layout
            // exist before any lineup event can reach updateView.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initListeners() {
        // Only the list button is handled here. Switching to image mode happens through the header
        // view's button listener in initHeaderView.
        rgHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.btnlist:
                        headerType = LineupListHeaderView.TYPE_LIST;
                        scrollChart.setVisibility(View.GONE);
                        lilList.setVisibility(View.VISIBLE);
                        btnimage.setChecked(true);
                        break;
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The header's selected team picks which side the list shows, and the chart is rebuilt only
     * when image mode is active, so list mode does no layout work.
     */
    private void updateView(MatchLineupModel data) {
        mMatchLineupModel = data;
        setTeamName();
        setListViewData(mLineupListHeaderView.getTeam());
        if (headerType == LineupListHeaderView.TYPE_IMAGE) {
            setPlayerData();
        }
    }

    private void setTeamName() {
        if (mLineupListHeaderView != null && matchModel != null) {
            mLineupListHeaderView.setHomeTeamText(SLUtils.getTeamName(matchModel.home_team));
            mLineupListHeaderView.setAwayTeamText(SLUtils.getTeamName(matchModel.away_team));
        }
    }

    /**
     * The header view provides two callbacks: its buttons switch to image mode, and its team texts
     * switch which team's players the list shows.
     */
    private void initHeaderView() {
        mLineupListHeaderView = new LineupListHeaderView(getActivity());
        mLineupListHeaderView.setOnButtonClickListener(new LineupListHeaderView.OnViewClickListener() {
            @Override
            public void onViewClick(View view, int type, int team) {
                // Only TYPE_IMAGE is acted on here; it hides the list, shows the chart and draws
                // the players, which may first wait for layout.
                if (type == LineupListHeaderView.TYPE_IMAGE) {
                    headerType = type;
                    lilList.setVisibility(View.GONE);
                    scrollChart.setVisibility(View.VISIBLE);
                    setPlayerData();
                }
            }
        });
        mLineupListHeaderView.setOnTextClickListener(new LineupListHeaderView.OnViewClickListener() {
            @Override
            public void onViewClick(View view, int type, int team) {
                setListViewData(team);
            }
        });
        // The header is added to the list view before setAdapter is called in initListView.
        lineupList.addHeaderView(mLineupListHeaderView);
    }

    /**
     * The adapter must exist; without lineup data the list is hidden and the empty view shown
     * instead.
     */
    private void setListViewData(int team) {
        if (mLineupListAdapter != null) {
            if (mMatchLineupModel != null) {
                lineupList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // Home is the default, so any team value other than TEAM_AWAY shows the home
                // players.
                List<MatchPlayerModel> list = mMatchLineupModel.home;
                if (team == LineupListHeaderView.TEAM_AWAY) {
                    list = mMatchLineupModel.away;
                }

                mLineupListAdapter.updateList(team, list);
            } else {
                lineupList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initSmartRefreshLayout() {
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        // Lineups are not paged, so load-more is turned off and only pull-to-refresh remains.
        smartRefreshLayout.setEnableFooterTranslationContent(false);
        smartRefreshLayout.setEnableLoadMore(false);
        // A pull re-requests the lineup for the current match; the answer arrives as
        // FetchMatchLineupEvent.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (matchModel != null) {
                    MatchRequest.fetchMatchLineup(matchModel.id);
                } else {
                    Log.e(TAG, "matchModel is null");
                }
            }
        });
    }

    private void initListView() {
        lineupList = (StickyListHeadersListView) view.findViewById(R.id.lineupList);
        lineupList.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
            }
        });

        initHeaderView();
        mLineupListAdapter = new LineupListAdapter(getActivity(), list);
        lineupList.setAdapter(mLineupListAdapter);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchMatchLineupEvent(FetchMatchLineupEvent event) {
        Log.e(TAG, "onFetchMatchLineupEvent");

        // On a nonzero ret the previously shown lineup stays in place.
        if (event.ret == 0) {
            updateView(event.data);
        }
        // Called for every response, success or not, so the refresh spinner always stops, with no
        // delay.
        smartRefreshLayout.finishRefresh(0);
    }


    /**
     * Starts the refresh animation and a refresh, which runs the listener set in
     * initSmartRefreshLayout.
     */
    public void setSmartRefreshRefresh() {
        smartRefreshLayout.autoRefreshAnimationOnly();
        smartRefreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchSelectedEvent(MatchSelectedEvent event) {
        // A null match in the event is ignored and the current match is kept; otherwise the new
        // match replaces it before retryFetchData.
        if (event.matchModel != null) {
            matchModel = event.matchModel;
            retryFetchData();
        }
    }

    @Override
    public void fetchData(int page) {
        // The page argument is not used, since the whole lineup comes in one request.
        if (matchModel != null) {
            MatchRequest.fetchMatchLineup(matchModel.id);
        } else {
            Log.e(TAG, "matchModel is null");
        }
    }

    /**
     * Waits for the next layout pass of relImage to read its size, then draws the players if the
     * size is usable.
     */
    private void getPlayerLayoutSize() {
        ViewTreeObserver vto = relImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so each getPlayerLayoutSize
                // call measures once.
                relImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                playerLayoutWidth = relImage.getMeasuredWidth();
                playerLayoutHeight = relImage.getMeasuredHeight();
                Log.e(TAG, "getPlayerLayoutSize,playerLayoutWidth=" + playerLayoutWidth + ",playerLayoutHeight=" + playerLayoutHeight);
                // The size check stops setPlayerData from adding another listener right away while
                // relImage still measures zero.
                if (playerLayoutWidth > 0 && playerLayoutHeight > 0) {
                    setPlayerData();
                }
            }
        });
    }

    /**
     * Draws nothing until lineup data exists; each redraw starts from an empty relPlayer.
     */
    private void setPlayerData() {
        Log.e(TAG, "setPlayerData,playerLayoutWidth=" + playerLayoutWidth + ",playerLayoutHeight=" + playerLayoutHeight);
        if (mMatchLineupModel != null) {
            //当=0，表示还没有布局完成，获取不到数据，再次获取布局尺寸
            if (playerLayoutWidth <= 0 || playerLayoutHeight <= 0) {
                getPlayerLayoutSize();
            } else {
                // Clearing first makes a redraw replace the old markers instead of stacking new
                // ones on top.
                relPlayer.removeAllViews();

                // Pixels per coordinate unit. With a 1000 by 1600 px chart, x_index is 1000/100 =
                // 10 and y_index is 1600/2/100 = 8.
                float x_index = playerLayoutWidth / DATA_SOURCE_X;
                float y_index = playerLayoutHeight / 2 / DATA_SOURCE_Y;

                // Home markers use the scaled coordinates directly, from the top-left, so a y of 0
                // to 100 fills the upper half.
                addHomePlayer(mMatchLineupModel.home, x_index, y_index);

                x_index = playerLayoutWidth / DATA_SOURCE_X;
                y_index = playerLayoutHeight / 2 / DATA_SOURCE_Y;
                // Away markers get the full size as well, because their positions are measured
                // back from the far edges.
                addAwayPlayer(mMatchLineupModel.away, playerLayoutWidth, playerLayoutHeight, x_index, y_index);
            }
        }
    }

    /**
     * Draws one marker per home player. Entries that are null or have x or y at 0 or below are
     * skipped and get no marker.
     */
    private void addHomePlayer(List<MatchPlayerModel> homeList, float x_index, float y_index) {
        if (homeList != null && homeList.size() > 0) {
            for (MatchPlayerModel playerModel : homeList) {
                if (playerModel != null && playerModel.x > 0 && playerModel.y > 0) {
                    Log.e(TAG, "addHomePlayer,x=" + playerModel.x + ",y=" + playerModel.y+",,,,,,x_index="+x_index+",y_index="+y_index);
                    LineupImageItemView view = new LineupImageItemView(getContext());
                    view.setData(LineupImageItemView.TYPE_HOME, playerModel);

                    // Each marker is 100 dp wide with its height set by its content.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ConvertUtils.dp2px(100f), ViewGroup.LayoutParams.WRAP_CONTENT);

                    // In the 1000 by 1600 px example, a player at (50, 20) maps to x = 500 and y =
                    // 160 px.
                    int x = (int) (playerModel.x * x_index);
                    int y = (int) (playerModel.y * y_index);

                    // Subtracting 50 dp, half the marker width, centres it horizontally on x. The
                    // topMargin lifts the marker by 18 dp above y.
                    lp.leftMargin = x - ConvertUtils.dp2px(50f);
                    lp.topMargin = y - ConvertUtils.dp2px(18f);
                    view.setLayoutParams(lp);
                    relPlayer.addView(view);
                }
            }
        }
    }

    /**
     * Same skip rules and marker size as addHomePlayer; only the placement differs.
     */
    private void addAwayPlayer(List<MatchPlayerModel> awayList, float width, float height, float x_index, float y_index) {
        if (awayList != null && awayList.size() > 0) {
            for (MatchPlayerModel playerModel : awayList) {
                if (playerModel != null && playerModel.x > 0 && playerModel.y > 0) {
                    Log.e(TAG, "addAwayPlayer,x=" + playerModel.x+ ",y=" + playerModel.y+",,,,,,x_index="+x_index+",y_index="+y_index);
                    LineupImageItemView view = new LineupImageItemView(getContext());
                    view.setData(LineupImageItemView.TYPE_AWAY, playerModel);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ConvertUtils.dp2px(100f), ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Same scale as home: in the 1000 by 1600 px example, (50, 20) gives x = 500
                    // and y = 160.
                    int x = (int) (playerModel.x * x_index);
                    int y = (int) (playerModel.y * y_index);

                    // away side is mirrored from the bottom-right corner
                    lp.leftMargin = (int) width - x - ConvertUtils.dp2px(50f);
                    // For that player the top margin is 1600 − 160 − 18 dp, so away y values from
                    // 0 to 100 fill the lower half.
                    lp.topMargin = (int) height - y - ConvertUtils.dp2px(18f);
                    view.setLayoutParams(lp);
                    relPlayer.addView(view);
                }
            }
        }
    }
}
