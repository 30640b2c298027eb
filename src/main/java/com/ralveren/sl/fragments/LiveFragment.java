/*
 * Builds a match browser: a row of filter tabs, each backed by a MatchListFragment page in a
 * pager. The tabs are "All", "Hot", then the events stored with the home info. The launch type
 * picks the title bar. In add-match mode the back arrow finishes the activity. The refresh button
 * and the date filter drive the pages through MatchDateManager and FinishChooseDateEvent. The
 * fragment subscribes to the event bus when its view is first built, rebuilds the tabs when a
 * FetchHomeInfoEvent reports a different event count, and unsubscribes in onDestroy.
 */
package com.ralveren.sl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.MatchFragmentAdapter;
import com.ralveren.sl.events.FetchHomeInfoEvent;
import com.ralveren.sl.events.FinishChooseDateEvent;
import com.ralveren.sl.manager.MatchDateManager;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MatchEventModel;
import com.ralveren.sl.models.rspmodel.HomeInfoRspModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.views.CalendarPopupWindow;
import com.ralveren.sl.views.EventTabButton;
import com.ralveren.sl.views.NoScrollViewPager;
import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveFragment extends Fragment {
    private static final String TAG = LiveFragment.class.getSimpleName();
    /**
     * Launch types are handed to every page and carried in FinishChooseDateEvent, so pages and
     * date refreshes are scoped to one mode.
     */
    public static final int LAUNCH_TYPE_LIVE = 0;
    public static final int LAUNCH_TYPE_ADD_MATCH = 1;

    private Context context;
    private View view;

    //--------view上的控件-----
    private NoScrollViewPager liveViewPager;
    private LinearLayout lilFilter;//顶部选择时间布局
    //--------view上的控件-----

    private int type;
    private ClubModel club;

    private TextView txtTitleCenter;
    private ImageView imgLeft;

    private ImageView imgRefresh;

    private TextView txtTitleLeft;

    /**
     * Holds how many stored events the current tabs were built from; it is compared in
     * onFetchHomeInfoEvent.
     */
    private int eventNum = 0;

    /**
     * Type is expected to be LAUNCH_TYPE_LIVE or LAUNCH_TYPE_ADD_MATCH. Club may be null and is
     * passed unchanged to every match list page.
     */
    public static LiveFragment newInstance(int type,ClubModel club) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelable("club", club);
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, type stays 0, which is LAUNCH_TYPE_LIVE, and club stays null.
            type = bundle.getInt("type");
            club = bundle.getParcelable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and kept, so later onCreateView calls return the same view
        // without adding listeners or registering on the bus again.
        if (view == null) {
            // With a null parent, the layout attributes on the root element of the XML are not
            // applied.
            view = inflater.inflate(R.layout.fragment_live, null);

            liveViewPager = view.findViewById(R.id.liveViewPager);
            lilFilter = view.findViewById(R.id.lilFilter);
            txtTitleCenter = view.findViewById(R.id.txtTitleCenter);
            imgLeft = view.findViewById(R.id.imgLeft);
            imgRefresh = view.findViewById(R.id.imgRefresh);
            txtTitleLeft = view.findViewById(R.id.txtTitleLeft);

            if (type == LAUNCH_TYPE_ADD_MATCH) {//加赛模式
                imgLeft.setVisibility(View.VISIBLE);
                txtTitleCenter.setVisibility(View.VISIBLE);
                txtTitleCenter.setText(R.string.add_match);
                txtTitleLeft.setVisibility(View.GONE);

                imgLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getActivity() returns null once the fragment is detached, so the click
                        // does nothing then.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            } else {
                txtTitleCenter.setVisibility(View.GONE);
                imgLeft.setVisibility(View.GONE);
                txtTitleLeft.setVisibility(View.VISIBLE);
            }
            imgRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dates are reset before posting, so pages that refetch on the event read
                    // the reset range.
                    MatchDateManager.getInstance().resetMatchDate();//重置一下日期
                    // Only pages whose own type equals this type react, because MatchListFragment
                    // compares event.type.
                    EventBus.getDefault().post(new FinishChooseDateEvent(type));//刷新页面
                }
            });
            lilFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The calendar is bounded by the original minimum and maximum dates, not by
                    // the currently chosen range.
                    CalendarPopupWindow.Builder builder = new CalendarPopupWindow.Builder(getActivity(), MatchDateManager.getInstance().getOriginalMinDate(), MatchDateManager.getInstance().getOriginalMaxDate(), type);
                    builder.show();
                }
            });
            EventBus.getDefault().register(this);
            initEventsTab();
        }
        return view;
    }

    /**
     * Rebuilds all tabs and pages from scratch: the radio group is emptied and a new adapter with
     * new pages replaces the old one. Called on first view creation and from onFetchHomeInfoEvent.
     */
    public void initEventsTab() {
        eventNum = 0;
        Log.e(TAG, "initEventsTab");
        RadioGroup rg = view.findViewById(R.id.eventGroup);
        rg.removeAllViews();

        // One LayoutParams object is shared by every button, and each loop pass sets the same
        // right margin on it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(28));

        // When no home info is stored, or it has no events, only the "All" and "Hot" tabs are
        // built.
        HomeInfoRspModel homeInfo = SharedPreferencesUtil.getHomeInfo();
        List<MatchEventModel> events = new ArrayList<>();

        MatchEventModel allEvent = new MatchEventModel();
        // Ids -1 and 0 go to MatchListFragment as its event_id, so they reach the match list
        // request like any stored event id.
        allEvent.id = -1;
        allEvent.name = getResources().getString(R.string.all);

        MatchEventModel hotEvent = new MatchEventModel();
        hotEvent.id = 0;
        hotEvent.name = getResources().getString(R.string.hot);

        events.add(allEvent);
        events.add(hotEvent);
        if (homeInfo != null && homeInfo.events != null) {
            events.addAll(homeInfo.events);
        }

        // eventNum counts the stored events beyond the fixed "All" and "Hot" tabs, so a
        // FetchHomeInfoEvent triggers a rebuild only when its event count differs.
        eventNum = events.size() - 2;
        EventTabButton defaultSelectedBtn = null;
        List<android.support.v4.app.Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            MatchEventModel event = events.get(i);
            if (event == null) {
                continue;
            }
            // The loop position doubles as the pager page index for this tab's click handler.
            final int index = i;
            EventTabButton button = new EventTabButton(getActivity());
            int paddingLeft = ConvertUtils.dp2px(12);
            int paddingTop = ConvertUtils.dp2px(7);
            int margin = ConvertUtils.dp2px(10);
            params.rightMargin = margin;
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The index check avoids resetting the pager when it is already on this
                        // tab's page.
                        if (liveViewPager != null && liveViewPager.getCurrentItem() != index) {
                            liveViewPager.setCurrentItem(index);
                        }
                    }
                }
            });
            // The transparent button drawable hides the radio indicator, so only the selector
            // background marks the chosen tab.
            button.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            button.setBackgroundResource(R.drawable.selector_event_tab_bg);
            button.setSingleLine(true);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(12);
            button.setLayoutParams(params);
            button.setPadding(paddingLeft, 0, paddingLeft, 0);
            button.setText(event.name);

            // If a stored event also has id 0, the last such button becomes the default.
            if (event.id == 0) {
                defaultSelectedBtn = button;
            }

            rg.addView(button);

            fragmentList.add(MatchListFragment.newInstance(event.id, type,club));
        }
        // Twenty pages on each side of the current one are kept alive, so switching tabs does not
        // reload a page's list.
        liveViewPager.setOffscreenPageLimit(20);//永远不销毁
        // The child fragment manager ties each page's lifecycle to this fragment.
        liveViewPager.setAdapter(new MatchFragmentAdapter(getChildFragmentManager(), fragmentList));
        if (defaultSelectedBtn != null) {
            // Checking the button fires its listener, which moves the pager. For example, with
            // "All" at 0 and "Hot" at 1, the pager goes to page 1.
            defaultSelectedBtn.setChecked(true);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchHomeInfoEvent(FetchHomeInfoEvent event) {
        // The rebuild reads the events from SharedPreferences again, not from event.data. For
        // example, with 5 stored events eventNum is 5: an event carrying 5 is ignored, one
        // carrying 6 rebuilds the tabs.
        if (event.data != null && event.data.events != null && event.data.events.size() != eventNum) {
            initEventsTab();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
