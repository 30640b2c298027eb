/*
 * Drives the match screens with Robolectric against the server that StubServerTest runs, polling
 * views with waitFor until the data that loads in the background appears. Each test seeds server
 * state, for example with newMatch, and reaches MatchActivity through open. open walks Home's Live
 * tab to the match's row and rebuilds the intent that the click started. tab returns the view of
 * one details page from the detailsPager adapter, and laterMatch picks a seeded match by its
 * status fields. Tests that need pushes call startSocket before opening the activity. The last
 * test checks that MatchModel equality follows the id.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.adapters.CommonPagerAdapter;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.views.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import cn.jzvd.JZVideoPlayer;
import stubserver.MatchApi;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchTest extends StubServerTest {

    /** Logged in, a tap on a Live row opens its details: header, incidents, lineup list and pitch, stats, recommendation. */
    @Test
    public void rowOpensMatchDetailsTabs() throws Exception {
        newUser();
        State.Match m = newMatch(20);
        // open lists the matches the server holds, so the match must be seeded before this call
        // for its row to exist.
        MatchActivity match = open(m.id);
        View header = match.findViewById(R.id.matchPager);
        // The header fills in the background, so waiting on the home short name first means the
        // score assertion below reads loaded text.
        waitFor("the header", () -> ((TextView) header.findViewById(R.id.txtleft)).getText().toString().equals(m.home.shortName));
        assertEquals(m.homeScore + " : " + m.awayScore, ((TextView) header.findViewById(R.id.txtscore)).getText().toString());

        ViewGroup tabs = match.findViewById(R.id.smartTab);
        // Four tab buttons are expected, and indices 0 to 3 are used below.
        assertEquals(4, tabs.getChildCount());
        ListView incidents = tab(match, 0).findViewById(R.id.incidentsList);
        waitFor("the incidents", () -> incidents.getAdapter().getCount() > 0);

        // Each tab is clicked before its page is read, so the pager has selected that page when
        // the wait starts.
        tabs.getChildAt(1).performClick();
        StickyListHeadersListView lineup = tab(match, 1).findViewById(R.id.lineupList);
        waitFor("the lineup", () -> lineup.getAdapter().getCount() > 0);
        // findViewById on the list returns its first btnimage, and clicking it should make the
        // pitch view scrollChart visible.
        lineup.findViewById(R.id.btnimage).performClick();
        assertEquals(View.VISIBLE, tab(match, 1).findViewById(R.id.scrollChart).getVisibility());

        tabs.getChildAt(2).performClick();
        ListView stats = tab(match, 2).findViewById(R.id.statsList);
        waitFor("the stats", () -> stats.getAdapter().getCount() > 0);

        tabs.getChildAt(3).performClick();
        StickyListHeadersListView recommend = tab(match, 3).findViewById(R.id.recommendList);
        waitFor("the recommendation", () -> recommend.getAdapter().getCount() > 0);
    }

    /** With auto-play on, a running match's stream_url from match/view, which answers, goes to the player; once closed, a push keeps it closed. */
    @Test
    public void liveMatchStreamGoesToPlayer() throws Exception {
        initSession();
        // The flag is saved before the activity is built, so it is already stored when
        // MatchActivity starts.
        SharedPreferencesUtil.saveWifiPlayFlag(true);
        State.Match m = newMatch(20);
        int id = m.id;
        // The socket is started before open so that pushes can reach the activity that open
        // builds.
        startSocket();
        MatchActivity match = open(id);
        JZVideoPlayer player = match.findViewById(R.id.jz_video);
        // String.valueOf turns a null URL into "null", which fails endsWith, so polling continues
        // until a URL is set.
        waitFor("the stream", () -> String.valueOf(player.getCurrentUrl()).endsWith("/live/" + id + ".m3u8"));
        // Proxy.NO_PROXY connects straight to the URL the player holds, and a 200 shows that the
        // stream path is served.
        HttpURLConnection stream = (HttpURLConnection) new URL(player.getCurrentUrl().toString()).openConnection(Proxy.NO_PROXY);
        assertEquals(200, stream.getResponseCode());
        // relMatch stays hidden while the live view is showing, and clicking imgCloseLive brings
        // it back.
        assertEquals(View.GONE, match.findViewById(R.id.relMatch).getVisibility());
        match.findViewById(R.id.imgCloseLive).performClick();
        assertEquals(View.VISIBLE, match.findViewById(R.id.relMatch).getVisibility());

        // A goal pushed as 11006 updates the score but leaves the closed stream closed.
        MatchApi.goal(server.state(), id, 1);
        TextView score = match.findViewById(R.id.txtscore);
        waitFor("the pushed goal", () -> score.getText().toString().equals(m.homeScore + " : " + m.awayScore));
        assertEquals(View.VISIBLE, match.findViewById(R.id.relMatch).getVisibility());
    }

    /** A match with no stream answers the live button with live_url_is_empty. */
    @Test
    public void emptyStreamUrlShowsToast() throws Exception {
        initSession();
        MatchActivity match = open(laterMatch());
        match.findViewById(R.id.btnlive).performClick();
        assertEquals(match.getString(R.string.live_url_is_empty), ShadowToast.getTextOfLatestToast());
    }

    /** When the shown match ends, the stand-in's 11006 push updates the header and refetches the incidents. */
    @Test
    public void pushedEndUpdatesHeaderAndIncidents() throws Exception {
        initSession();
        State.Match m = newMatch(20);
        startSocket();
        MatchActivity match = open(m.id);
        ListView incidents = tab(match, 0).findViewById(R.id.incidentsList);
        waitFor("the incidents", () -> incidents.getAdapter().getCount() > 0);
        // The count is kept so that the later wait proves a refetch added rows, not just that rows
        // exist.
        int before = incidents.getAdapter().getCount();

        // The state is locked while the server thread may read it. Moving matchtime back by 120 *
        // 60 = 7200 seconds is what this test expects to end the match.
        synchronized (server.state()) {
            m.matchtime -= 120 * 60;
        }
        TextView time = match.findViewById(R.id.txttime);
        // match_status_8 is the header text expected for the ended match.
        waitFor("the push", () -> time.getText().toString().equals(match.getString(R.string.match_status_8)));
        assertEquals(m.homeScore + " : " + m.awayScore, ((TextView) match.findViewById(R.id.txtscore)).getText().toString());
        waitFor("the incidents again", () -> incidents.getAdapter().getCount() > before);
    }

    /** Opens the match as a user does: Live tab, "All", a tap on its row. */
    private static MatchActivity open(int matchId) throws Exception {
        // Each call builds a new HomeActivity, and setup runs it from create through resume.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.itemLive).performClick();
        ViewPager pager = home.findViewById(R.id.liveViewPager);
        // The wait needs more than two event tabs before clicking child 0, the "All" tab.
        waitFor("the event tabs", () -> ((ViewGroup) home.findViewById(R.id.eventGroup)).getChildCount() > 2);
        ((ViewGroup) home.findViewById(R.id.eventGroup)).getChildAt(0).performClick();
        View page = ((CommonPagerAdapter) pager.getAdapter()).getItem(0).getView();
        StickyListHeadersListView list = page.findViewById(R.id.matchList);
        waitFor("the matches", () -> list.getAdapter().getCount() > 0);
        // The search has no bound of its own, so it relies on matchId being in the list.
        int position = 0;
        while (((MatchModel) list.getAdapter().getItem(position)).id != matchId) {
            position++;
        }
        // getView builds a new row for that position, and clicking its lilMain starts an activity
        // that shadowOf(home) records.
        list.getAdapter().getView(position, null, list).findViewById(R.id.lilMain).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra returns the default 0 if the extra is missing, so this also checks that
        // matchType was sent.
        assertEquals(1, next.getIntExtra("matchType", 0));
        // Building with the captured intent gives MatchActivity the same extras a real start
        // would.
        return Robolectric.buildActivity(MatchActivity.class, next).setup().get();
    }

    private static View tab(MatchActivity match, int i) {
        ViewPager pager = match.findViewById(R.id.detailsPager);
        return ((CommonPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static int laterMatch() {
        // Returns the first match with statusid 1 and hot 1, in the order of the map's values; if
        // none exists the test fails with an AssertionError.
        for (State.Match m : server.state().matches.values()) {
            if (m.statusid == 1 && m.hot == 1) {
                return m.id;
            }
        }
        throw new AssertionError("no match to come");
    }

    /** Two snapshots of one match (as two answers give) are one key in a hash set. */
    @Test
    public void snapshotsOfAMatchAreOneKey() {
        MatchModel first = new MatchModel();
        MatchModel later = new MatchModel();
        // The chained assignment gives both models id 7. Their statusid differs, yet the set holds
        // one element, so equals and hashCode must ignore statusid.
        first.id = later.id = 7;
        later.statusid = 3;
        assertEquals(1, new HashSet<>(Arrays.asList(first, later)).size());
    }
}
