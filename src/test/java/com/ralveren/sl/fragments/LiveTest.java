/*
 * Drives the home screen's Live tab and checks what it shows against the server's state. Each test
 * calls initSession and then openLiveTab, which stores the activity controller in the static
 * screen field that the last test later tears down. Tab lists are read through rows and page,
 * which reach into the pager's page views, and row text is read through cell. The calendar helpers
 * open the filter popup and tap day cells. MatchDateManager's date range (index 0) is checked
 * before and after a day is picked.
 */
package com.ralveren.sl.fragments;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.activitys.HomeActivity;
import com.ralveren.sl.adapters.CommonPagerAdapter;
import com.ralveren.sl.adapters.MatchListAdapter;
import com.ralveren.sl.events.FetchMatchListEvent;
import com.ralveren.sl.manager.MatchDateManager;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.views.calendarview.CalendarView;
import com.ralveren.sl.views.stickylistheaders.StickyListHeadersListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;

import stubserver.MatchApi;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTest extends StubServerTest {

    /** Logged out, the Live tab shows the server's events; Hot lists hot matches, an event tab its own. */
    @Test
    public void liveTabListsMatchesByEvent() throws Exception {
        initSession();
        HomeActivity home = openLiveTab();
        RadioGroup tabs = home.findViewById(R.id.eventGroup);
        // Tab child 1 is Hot and event i sits at child i + 2, so event 1 is child 3; openLiveTab's
        // count check of 2 + events assumes the same layout.
        assertEquals("Hot", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        assertEquals(server.state().events.get(1).name, ((RadioButton) tabs.getChildAt(3)).getText().toString());

        MatchListAdapter hot = rows(home, 1);
        waitFor("the hot matches", () -> hot.getCount() > 0);
        tabs.getChildAt(3).performClick();
        MatchListAdapter event = rows(home, 3);
        waitFor("the event's matches", () -> event.getCount() > 0);
        for (int i = 0; i < event.getCount(); i++) {
            assertEquals(server.state().events.get(1).id, ((MatchModel) event.getItem(i)).matchevent_id);
        }
        // Hot is checked only after the event tab's wait, so both lists have loaded by this point.
        for (int i = 0; i < hot.getCount(); i++) {
            assertEquals(1, ((MatchModel) hot.getItem(i)).hot);
        }

        SmartRefreshLayout refresh = page(home, 3).findViewById(R.id.smartRefreshLayout);
        refresh.autoRefresh();
        // A fetch result for some other list must not end page 3's refresh; only the event's own
        // answer may return the state to None.
        EventBus.getDefault().post(new FetchMatchListEvent(1, null, 0, 0));
        assertEquals("another tab's answer leaves this refresh running", RefreshState.Refreshing, refresh.getState());
        waitFor("the event's own answer", () -> refresh.getState() == RefreshState.None);
    }

    /** Picking one day in the calendar reloads the list with that day only; refresh resets it. */
    @Test
    public void calendarPickFiltersByDayAndRefreshResets() throws Exception {
        initSession();
        HomeActivity home = openLiveTab();
        MatchListAdapter hot = rows(home, 1);
        waitFor("the hot matches", () -> hot.getCount() > 0);
        int all = hot.getCount();

        Calendar day = Calendar.getInstance();
        // matchtime is in seconds; 1000L makes the product a long, so it cannot overflow int when
        // converted to milliseconds.
        day.setTimeInMillis(((MatchModel) hot.getItem(all - 1)).matchtime * 1000L);
        pickDay(openCalendar(home), day);
        popup().getContentView().findViewById(R.id.txtConfirm).performClick();

        // set(...) leaves MILLISECOND untouched, but dividing by 1000 below drops it, so start is
        // that day's midnight in seconds.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long start = day.getTimeInMillis() / 1000;
        assertEquals(start, MatchDateManager.getInstance().getMinDate(0));
        // The day covers start through start + 86399, the last whole second before the next
        // midnight (86400 − 1).
        assertEquals(start + 86399, MatchDateManager.getInstance().getMaxDate(0));
        // This relies on the last hot match's day holding some, but not all, of the matches;
        // otherwise the wait never ends.
        waitFor("the day's matches", () -> hot.getCount() > 0 && hot.getCount() < all);
        for (int i = 0; i < hot.getCount(); i++) {
            long t = ((MatchModel) hot.getItem(i)).matchtime;
            assertTrue(t >= start && t <= start + 86399);
        }

        home.findViewById(R.id.imgRefresh).performClick();
        waitFor("the whole list again", () -> hot.getCount() == all);
        // A refresh puts the lower bound back to the server's minimum.
        assertEquals(server.state().minDate(), MatchDateManager.getInstance().getMinDate(0));
    }

    /** Confirming the calendar with no day chosen changes nothing. */
    @Test
    public void confirmWithoutDayChangesNothing() throws Exception {
        initSession();
        HomeActivity home = openLiveTab();
        long min = MatchDateManager.getInstance().getMinDate(0);
        long max = MatchDateManager.getInstance().getMaxDate(0);
        openCalendar(home);
        PopupWindow popup = popup();
        popup.getContentView().findViewById(R.id.txtConfirm).performClick();
        assertFalse(popup.isShowing());
        assertEquals(min, MatchDateManager.getInstance().getMinDate(0));
        assertEquals(max, MatchDateManager.getInstance().getMaxDate(0));
    }

    /** A running row shows its minute (second half counts from 45); a goal pushed as 11006 updates its score; the minute stops with the screen. */
    @Test
    public void pushedGoalUpdatesRow() throws Exception {
        initSession();
        State.Match m = newMatch(70);
        startSocket();
        HomeActivity home = openLiveTab();
        MatchListAdapter hot = rows(home, 1);
        waitFor("the hot matches", () -> hot.getCount() > 0);
        int position = 0;
        // There is no bound on this loop, so it relies on the new match being in the hot list.
        while (((MatchModel) hot.getItem(position)).id != m.id) {
            position++;
        }
        // The lambdas below need an effectively final copy, because position changes in the loop.
        final int row = position;
        assertEquals("55'", cell(hot, row, R.id.txtPlayedTime));

        // The score can arrive after the row itself, so the test waits until the row agrees with
        // the server before recording the score.
        waitFor("the current score", () -> cell(hot, row, R.id.txtScore).equals(score(m)));
        String before = score(m);
        MatchApi.goal(server.state(), m.id, 1);
        waitFor("the pushed goal", () -> cell(hot, row, R.id.txtScore).equals(score(m)));
        // Confirms the goal really changed the score, so the wait above was not met by the old
        // value.
        assertNotEquals(before, score(m));

        // Once Home is destroyed, the row's minute timer no longer ticks.
        TextView played = hot.getView(row, null, null).findViewById(R.id.txtPlayedTime);
        // Runs pending main-looper work first, so a tick queued before destroy cannot be taken for
        // a tick after it.
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        // Clears the text; after a minute of looper time, any timer still running would have
        // written a minute back.
        played.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("", played.getText().toString());
    }

    /** The controller of the last Home openLiveTab opened. */
    private static ActivityController<HomeActivity> screen;

    /**
     * setup() takes the activity to resumed. The method then opens Live, waits until every event
     * tab exists, and expects the pager to start on page 1 (Hot).
     */
    private static HomeActivity openLiveTab() throws Exception {
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        home.findViewById(R.id.itemLive).performClick();
        RadioGroup tabs = home.findViewById(R.id.eventGroup);
        waitFor("the event tabs", () -> tabs.getChildCount() == 2 + server.state().events.size());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.liveViewPager)).getCurrentItem());
        return home;
    }

    private static MatchListAdapter rows(HomeActivity home, int tab) {
        return (MatchListAdapter) ((StickyListHeadersListView) page(home, tab).findViewById(R.id.matchList)).getAdapter();
    }

    /**
     * Pager pages line up with tab indices, so page(home, 1) is the Hot list.
     */
    private static View page(HomeActivity home, int tab) {
        ViewPager pager = home.findViewById(R.id.liveViewPager);
        return ((CommonPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** A text of the row as the list draws it. */
    private static String cell(MatchListAdapter rows, int position, int id) {
        // Passing a null convertView asks the adapter for a fresh row view built from the current
        // item.
        return ((TextView) rows.getView(position, null, null).findViewById(id)).getText().toString();
    }

    private static CalendarView openCalendar(HomeActivity home) {
        home.findViewById(R.id.lilFilter).performClick();
        return popup().getContentView().findViewById(R.id.calendarView);
    }

    /**
     * Robolectric records the popups the application shows; the most recent one is the calendar
     * opened by openCalendar.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the day's cell, paging to the next month if the day is not shown. */
    private static void pickDay(CalendarView calendar, Calendar day) {
        // The first pass searches the shown month; if no cell matches, the control at child 2 of
        // the top row is tapped and the second pass searches again. The search begins at row 2,
        // and the cell tags hold 1-based months while java.util.Calendar's are 0-based, hence the
        // + 1. Years are not compared.
        for (int pass = 0; pass < 2; pass++) {
            for (int row = 2; row < calendar.getChildCount(); row++) {
                ViewGroup line = (ViewGroup) calendar.getChildAt(row);
                for (int col = 0; col < line.getChildCount(); col++) {
                    com.ralveren.sl.views.calendarview.Calendar tag = (com.ralveren.sl.views.calendarview.Calendar) line.getChildAt(col).getTag();
                    if (tag != null && tag.getMonth() == day.get(Calendar.MONTH) + 1 && tag.getDay() == day.get(Calendar.DAY_OF_MONTH)) {
                        line.getChildAt(col).performClick();
                        return;
                    }
                }
            }
            ((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
        }
        // The day is in neither of the two months searched.
        throw new AssertionError("no cell for " + day.getTime());
    }

    private static String score(State.Match m) {
        // Locking the server state reads both scores together, so a goal applied from another
        // thread cannot appear half written.
        synchronized (server.state()) {
            return m.homeScore + " : " + m.awayScore;
        }
    }
}
