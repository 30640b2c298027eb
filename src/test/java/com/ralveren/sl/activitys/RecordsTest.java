/*
 * Checks the score history, order bills, takers, rivals and ranking screens against records
 * written straight into server state. settledBet builds, under the state's lock, a club holding
 * both users as joined members, one settled order on match 1001 fully taken by the rival, and a
 * score row for each user, all dated daysAgo days back. Each test opens a screen with Robolectric
 * and waits for list counts that these records should produce. A static counter keeps order and
 * club ids distinct across calls.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.models.bean.ScoreModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Ledger;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends StubServerTest {

    /**
     * Shared by every call in the class. The first call gives order 900000 and club 800000 +
     * 900000 % 100000 = 800000; the next gives 900001 and 800001.
     */
    private static int nextOrderId = 900000;

    /** A club of me and rival where me offered 100 at 2.0 on match 1001 and rival took it all, settled days ago: me +100. */
    private static State.Club settledBet(State.User me, State.User rival, int daysAgo) {
        State state = server.state();
        synchronized (state) {
            // For daysAgo 2 this is now - 2 * 86400 - 60 = now - 172860 seconds.
            int time = State.now() - daysAgo * 24 * 3600 - 60;
            State.Club c = new State.Club();
            // The club id is derived before the counter is incremented below, so the club and its
            // order share the same last five digits.
            c.id = 800000 + nextOrderId % 100000;
            c.name = unique("club");
            c.matchIds.add(1001);
            state.clubs.put(c.id, c);
            Ledger.Order o = new Ledger.Order();
            o.id = nextOrderId++;
            o.clubId = c.id;
            o.matchId = 1001;
            o.uid = me.uid;
            o.betType = 1;
            o.odds = 2f;
            o.price = 100;
            o.status = 4;
            o.settled = true;
            // The order gives me +100 and the acceptance gives the rival -100, matching the scores
            // written below.
            o.result = 100;
            o.createdAt = time;
            Ledger.Accept a = new Ledger.Accept();
            a.uid = rival.uid;
            a.price = 100;
            a.createdAt = time;
            a.result = -100;
            o.accepts.add(a);
            state.ledger.orders.put(o.id, o);
            // Both users are added as joined members, each with one score for match 1001: +100 for
            // me and -100 for the rival.
            for (State.User u : new State.User[]{me, rival}) {
                State.Member m = new State.Member();
                m.uid = u.uid;
                m.status = State.Member.STATUS_JOINED;
                c.members.put(u.uid, m);
                State.Score score = new State.Score();
                score.uid = u.uid;
                score.clubId = c.id;
                score.matchId = 1001;
                score.result = u == me ? 100 : -100;
                score.createdAt = time;
                state.scores.add(score);
            }
            return c;
        }
    }

    private static State.User me() throws Exception {
        String account = newUser();
        return server.state().userByAccount(account);
    }

    private static State.User rival() {
        // Locks the state as settledBet does, since the server thread may be reading it.
        synchronized (server.state()) {
            return server.state().newUser(unique("rival"), "", "x");
        }
    }

    private static int count(ListView list) {
        // The adapter is null until data loads; counting it as 0 keeps waitFor polling instead of
        // throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** My results per match, then that match's bets, then who took a bet. */
    @Test
    public void scoreHistoryLeadsToOrderBillsAndTakers() throws Exception {
        State.User me = me();
        State.User rival = rival();
        State.Club club = settledBet(me, rival, 2);
        final ScoreHistoryActivity history = Robolectric.buildActivity(ScoreHistoryActivity.class).setup().get();
        final ListView scoreList = history.findViewById(R.id.scoreList);
        waitFor("my results", () -> count(scoreList) == 1);
        // The total is the one +100 result, shown with its sign.
        assertEquals("+100", ((TextView) history.findViewById(R.id.txtProfitAll)).getText().toString());

        scoreList.getAdapter().getView(0, null, scoreList).findViewById(R.id.lilMain).performClick();
        Intent bills = shadowOf(history).getNextStartedActivity();
        // The row passes the club id of the seeded bet as club_id.
        assertEquals(club.id, bills.getIntExtra("club_id", 0));
        final OrderBillsActivity billsScreen = Robolectric.buildActivity(OrderBillsActivity.class, bills).setup().get();
        final ListView orderList = billsScreen.findViewById(R.id.orderList);
        waitFor("my bets", () -> count(orderList) == 1);

        orderList.getAdapter().getView(0, null, orderList).findViewById(R.id.txtdetails).performClick();
        Intent takers = shadowOf(billsScreen).getNextStartedActivity();
        RobOrderListActivity robScreen = Robolectric.buildActivity(RobOrderListActivity.class, takers).setup().get();
        final ListView robList = robScreen.findViewById(R.id.robList);
        waitFor("the takers", () -> count(robList) == 1);
    }

    /** Rivals of the last 7 days, then of the last 30. */
    @Test
    public void rivalsByPeriod() throws Exception {
        State.User me = me();
        // Bets from 2 and 10 days ago: the 7-day view should list one rival and the 30-day view
        // both.
        settledBet(me, rival(), 2);
        settledBet(me, rival(), 10);
        ScoreHistoryActivity history = Robolectric.buildActivity(ScoreHistoryActivity.class).setup().get();
        ((ViewPager) history.findViewById(R.id.viewPager)).setCurrentItem(1);
        final ListView rivalList = history.findViewById(R.id.rivalList);
        waitFor("rivals of 7 days", () -> count(rivalList) == 1);

        history.findViewById(R.id.btn30Days).performClick();
        waitFor("rivals of 30 days", () -> count(rivalList) == 2);
    }

    /** A match's leaderboard in the club, best first. */
    @Test
    public void scoreRankListsTheClubBestFirst() throws Exception {
        State.User me = me();
        State.User rival = rival();
        State.Club club = settledBet(me, rival, 1);
        ScoreHistoryActivity history = Robolectric.buildActivity(ScoreHistoryActivity.class).setup().get();
        final ListView scoreList = history.findViewById(R.id.scoreList);
        waitFor("my results", () -> count(scoreList) == 1);
        ScoreModel score = (ScoreModel) scoreList.getAdapter().getItem(0);
        // The ScoreModel from the history list is passed as the "score" extra, as a click on the
        // row would pass it.
        ScoreRankActivity rank = Robolectric.buildActivity(ScoreRankActivity.class,
                new Intent().putExtra("score", score)).setup().get();
        final ListView rankList = rank.findViewById(R.id.rankList);
        // Both members of the club are ranked. Me, with +100, must come before the rival's -100.
        waitFor("the ranking", () -> count(rankList) == 2);
        TextView first = rankList.getAdapter().getView(0, null, rankList).findViewById(R.id.txtName);
        assertEquals(me.username, first.getText().toString());
        assertEquals(club.name, ((TextView) rank.findViewById(R.id.txtClubName)).getText().toString());
    }
}
