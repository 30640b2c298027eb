/*
 * Hosts the main three-page pager (live at 0, club at 1, me at 2) and keeps the TabBar in step
 * with it both ways: tab clicks move the pager, and page selections highlight the tab. onCreate
 * builds the pager and registers with EventBus. It then requests home data, checks for updates and
 * starts SocketService. Incoming events refresh the club list after the user leaves a club, and
 * they drive the red dot on the me tab. A NewSystemMsgEvent is turned into a RefreshMeDotEvent,
 * which this same activity then receives.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.CommonPagerAdapter;
import com.ralveren.sl.events.NewSystemMsgEvent;
import com.ralveren.sl.events.QuitClubEvent;
import com.ralveren.sl.events.RefreshMeDotEvent;
import com.ralveren.sl.fragments.ClubFragment;
import com.ralveren.sl.fragments.LiveFragment;
import com.ralveren.sl.fragments.MeFragment;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.services.SocketService;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.versioncontrol.VersionController;
import com.ralveren.sl.views.TabBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();

    private TabBar tabBar;
    private ViewPager homeViewPager;
    private List<Fragment> fragmentList = new ArrayList<>();

    private LiveFragment liveFragment;
    private ClubFragment clubFragment;
    private Fragment meFragment;

    // 是否显示登录页面
    private boolean showLoginActivity = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        tabBar = findViewById(R.id.tabBar);

        initPager();
        EventBus.getDefault().register(this);
        // 请求首页数据
        HomeRequest.fetchHomeInfo();
        // 检测更新
        VersionController.checkUpdate(false);
        // 启动服务
        startSocketService();

    }

    private void initPager() {
        homeViewPager = findViewById(R.id.homeViewPager);
        fragmentList.add(liveFragment = LiveFragment.newInstance(LiveFragment.LAUNCH_TYPE_LIVE, null));
        fragmentList.add(clubFragment = new ClubFragment());
        fragmentList.add(meFragment = new MeFragment());

        // A limit of 3 with only three pages keeps every fragment in memory, so switching tabs
        // does not rebuild them.
        homeViewPager.setOffscreenPageLimit(3);
        homeViewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), fragmentList));

        homeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs when a swipe settles (SCROLL_STATE_IDLE). If the user is logged out and the
                // pager rests on the club page (index 1), LoginActivity opens and the flag is
                // cleared. Later swipes back to that page then do not open it again.
                if (showLoginActivity && !SLUtils.isLogin() && state == ViewPager.SCROLL_STATE_IDLE) {
                    if (homeViewPager.getCurrentItem() == 1) {
                        SLUtils.startActivity(HomeActivity.this, LoginActivity.class);
                        showLoginActivity = false;
                    }

                }
            }
        });

        tabBar.setOnItemClickListener(new TabBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Skips setCurrentItem for the page already shown. A real change reaches
                // onTabSelected through onPageSelected.
                if (homeViewPager.getCurrentItem() != position)
                    homeViewPager.setCurrentItem(position);
            }
        });

        // Opens on the club page. onTabSelected is also called directly so the tab bar marks page
        // 1 as selected from the start, rather than relying on a page-change callback.
        homeViewPager.setCurrentItem(1);
        onTabSelected(1);
    }

    private void onTabSelected(int position) {
        // Positions outside 0 to 2 leave the tab bar unchanged.
        switch (position) {
            case 0:
                tabBar.onLiveSelected();
                break;
            case 1:
                tabBar.onClubSelected();
                break;
            case 2:
                tabBar.onMeSelected();
                break;
        }
    }

    private void startSocketService() {
        Intent msgService = new Intent(getApplicationContext(), SocketService.class);
        // From Android O on, the platform requires startForegroundService here, and the started
        // service must then call startForeground shortly after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(msgService);
        } else {
            startService(msgService);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its fragments stay alive.
        moveTaskToBack(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitClubEvent(QuitClubEvent event) {
        if (event != null && clubFragment != null) {
            clubFragment.refreshClubList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewSystemMsgEvent(NewSystemMsgEvent event) {
        if (event != null) {
            // The dot shows only when the newest message id is above the stored max note id. For
            // example, maxMsgId 12 against a stored 10 posts true, while 10 against 10 posts
            // false. The result comes back to onRefreshMeDotEvent below.
            EventBus.getDefault().post(new RefreshMeDotEvent(event.maxMsgId > SharedPreferencesUtil.getMaxNoteId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMeDotEvent(RefreshMeDotEvent event) {
        if (event != null)
            tabBar.setMeDotVisible(event.isShow);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
