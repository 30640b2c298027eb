/*
 * Shows the signed-in user's clubs in a pull-to-refresh list. The screen also has a no-login
 * panel, an empty panel and a top-right popup menu for joining or creating a club. The view tree
 * is built once and kept. The fragment registers on the default EventBus at that point and
 * unregisters in onDestroy. Fetches go through ClubRequest.fetchClubList and are started by
 * pull-to-refresh, onResume, becoming visible, login, club creation and explicit refresh events.
 * The whole list is replaced only when a FetchClubListEvent arrives on the main thread, while
 * update, match and club-info events patch single entries.
 */
package com.ralveren.sl.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.CreateClubActivity;
import com.ralveren.sl.activitys.JoinClubActivity;
import com.ralveren.sl.activitys.LoginActivity;
import com.ralveren.sl.adapters.ClubListAdapter;
import com.ralveren.sl.events.AddMatchEvent;
import com.ralveren.sl.events.CreateClubEvent;
import com.ralveren.sl.events.FetchClubInfoEvent;
import com.ralveren.sl.events.FetchClubListEvent;
import com.ralveren.sl.events.LoginEvent;
import com.ralveren.sl.events.RefreshClubListEvent;
import com.ralveren.sl.events.UpdateClubEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.utils.SLUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubFragment extends Fragment {
    private static final String TAG = ClubFragment.class.getSimpleName();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Root view inflated on the first onCreateView and returned on later calls, so the list,
     * adapter, popup and bus registration survive the view being requested again.
     */
    private View view;
    private ImageView imgMenu;
    private ListView clubList;
    /**
     * Backs clubList; its own count, which excludes the footer added to the ListView, drives the
     * club-count text and the choice between list and empty panel.
     */
    private ClubListAdapter adapter;
    private TextView txtClubCount;
    private View footerView;
    private TextView txtLogin;
    private View noLoginView;
    /**
     * Built once in initMenuPopup; showMenuPopup does nothing while it is still null.
     */
    private PopupWindow menuPopup;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // All setup below runs only for the first inflate of this fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_club, null);
            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
            imgMenu = (ImageView) view.findViewById(R.id.imgMenu);
            imgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuPopup();
                }
            });
            // Only pull-to-refresh is used; fetchClubList takes no page argument, so there is
            // nothing to load more.
            smartRefreshLayout.setEnableLoadMore(false);
            noLoginView = view.findViewById(R.id.noLoginView);
            footerView = inflater.inflate(R.layout.club_list_footer_view, null);
            txtClubCount = (TextView) footerView.findViewById(R.id.txtClubCount);
            txtLogin = (TextView) view.findViewById(R.id.txtLogin);
            clubList = (ListView) view.findViewById(R.id.clubList);
            // The footer is added before setAdapter, which older ListView versions require.
            clubList.addFooterView(footerView);
            adapter = new ClubListAdapter(getActivity(), new ArrayList<>());
            clubList.setAdapter(adapter);
            // Must be assigned before initEmptyView, which looks up its buttons inside emptyView,
            // and before either login-state method toggles it.
            emptyView = view.findViewById(R.id.emptyView);
            initEmptyView();
            initMenuPopup();
            if (SLUtils.isLogin()) {
                setLoginView();
            } else {
                setNoLoginView();
            }
            // Registered once here and unregistered in onDestroy, matching the lifetime of the
            // cached view rather than each onCreateView call.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Switches to the list state and starts a fetch; it is called at creation and again on a
     * successful LoginEvent. The empty panel stays hidden until onFetchClubListEvent reports zero
     * clubs.
     */
    private void setLoginView() {
        emptyView.setVisibility(View.GONE);
        clubList.setVisibility(View.VISIBLE);
        imgMenu.setVisibility(View.VISIBLE);
        noLoginView.setVisibility(View.GONE);
        // The pull handler is wired before refresh is enabled, so a pull always leads to
        // fetchClubList.
        initRefreshLayout();
        ClubRequest.fetchClubList();
        smartRefreshLayout.setEnableRefresh(true);
    }

    /**
     * Hides the list and menu and disables pulling, so no fetch can be started from this screen
     * until login; the login link opens LoginActivity.
     */
    private void setNoLoginView() {
        noLoginView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        clubList.setVisibility(View.GONE);
        imgMenu.setVisibility(View.GONE);
        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.startActivity(getActivity(), LoginActivity.class);
            }
        });
        smartRefreshLayout.setEnableRefresh(false);
    }

    private TextView txtCreateClub;
    private TextView txtJoinClub;
    private View emptyView;

    /**
     * The empty panel offers the same join and create actions as the popup menu, for users who
     * have no clubs yet.
     */
    private void initEmptyView() {
        txtJoinClub = (TextView) emptyView.findViewById(R.id.txtJoinClub);
        txtJoinClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JoinClubActivity.class);
                startActivity(intent);
            }
        });
        txtCreateClub = (TextView) emptyView.findViewById(R.id.txtCreateClub);
        txtCreateClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateClubActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initRefreshLayout() {
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        // With this off, the content is not moved along with the footer while dragging.
        smartRefreshLayout.setEnableFooterTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                ClubRequest.fetchClubList();
            }
        });
    }

    private void showMenuPopup() {
        if (menuPopup != null) {
            // Placed at the top-right edge, pushed down by 50dp plus the status bar; at density 3
            // with a 72px status bar that is 150 + 72 = 222px from the top.
            menuPopup.showAtLocation(imgMenu, Gravity.TOP | Gravity.RIGHT, 0, ConvertUtils.dp2px(50) + BarUtils.getStatusBarHeight());
        }
    }

    private void initMenuPopup() {
        // This local view shadows the fragment's root view field and holds only the popup content.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_club_menu_view, null);
        menuPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Fully transparent background, so only the inflated menu layout is visible.
        menuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        menuPopup.setOutsideTouchable(false);
        menuPopup.setFocusable(true);
        menuPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView txtJoinClub = (TextView) view.findViewById(R.id.txtJoinClub);
        txtJoinClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JoinClubActivity.class);
                startActivity(intent);
                // The menu is closed after launching the activity, so it is gone on return.
                if (menuPopup != null) {
                    menuPopup.dismiss();
                }
            }
        });
        TextView txtCreateClub = (TextView) view.findViewById(R.id.txtCreateClub);
        txtCreateClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateClubActivity.class);
                startActivity(intent);
                if (menuPopup != null) {
                    menuPopup.dismiss();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchClubListEvent(FetchClubListEvent event) {
        // A failed or null event leaves the current list untouched, but the steps below still run.
        if (event != null && event.ret == 0) {
            if (adapter != null) {
                adapter.updateList(event.data);
            }
        }
        // For example, three clubs format the club_num_str string with "3".
        txtClubCount.setText(String.format(getResources().getString(R.string.club_num_str), String.valueOf(adapter.getCount())));
        // One or more clubs show the list and menu; zero clubs swap in the empty panel and hide
        // the menu, since its actions are on that panel.
        if (adapter != null && adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            clubList.setVisibility(View.VISIBLE);
            imgMenu.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(view.VISIBLE);
            clubList.setVisibility(view.GONE);
            imgMenu.setVisibility(View.GONE);
        }
        // Called whether or not the fetch succeeded, so the pull-to-refresh indicator always
        // stops.
        smartRefreshLayout.finishRefresh();
    }

    /**
     * A newly created club triggers a full re-fetch rather than a local insert.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateClubEvent(CreateClubEvent event) {
        if (event != null && event.ret == 0) {
            ClubRequest.fetchClubList();
        }
    }

    /**
     * Only a successful login switches panels. A failed or null event leaves the no-login panel
     * showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (event != null && event.ret == 0) {
            setLoginView();
        }
    }

    /**
     * Update, match-add and club-info events each carry one club, which updateListItem replaces in
     * place without refetching the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateClubEvent(UpdateClubEvent event) {
        if (event.ret == 0 && event.data != null && adapter != null) {
            adapter.updateListItem(event.data);
        }
    }

    /**
     * Fetches without the login check that refreshClubList applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshClubListEvent(RefreshClubListEvent event) {
        ClubRequest.fetchClubList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMatchEvent(AddMatchEvent event) {
        if (event.ret == 0 && event.data != null && adapter != null) {
            adapter.updateListItem(event.data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchClubInfoEvent(FetchClubInfoEvent event) {
        if (event.ret == 0 && event.data != null && adapter != null) {
            adapter.updateListItem(event.data);
        }
    }

    /**
     * When the fragment becomes visible in a pager, the list is reloaded, provided the user is
     * logged in.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshClubList();
        }
    }

    /**
     * Public entry point for reloading; it does nothing when the user is not logged in, so no
     * request is sent without a session.
     */
    public void refreshClubList() {
        if (SLUtils.isLogin()) {
            ClubRequest.fetchClubList();
        }
    }

    /**
     * Reloads on every resume, for example when returning from the join or create screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshClubList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
