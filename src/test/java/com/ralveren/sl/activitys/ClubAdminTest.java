/*
 * Drives the club-administration screens under Robolectric against a stub server, and checks each
 * UI action by reading the server's State afterwards. Fixtures are built in steps: newClub creates
 * a club, applicant has a fresh user apply, join approves that user as the owner, and settled adds
 * credit, a match and an order the owner takes, then moves the match into the past until the order
 * is settled. Tests that only read a settled club call sharedSettled, which builds it once, keeps
 * it in the static shared array and reuses it while that field holds its value. Every read or
 * write of State goes through state, which locks on the State object. UI steps open an activity,
 * click its views, then wait on a condition instead of asserting at once.
 */
package com.ralveren.sl.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.http.request.BetRequest;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.http.request.MatchRequest;
import com.ralveren.sl.models.bean.ClubMemberModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.views.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Function;

import stubserver.Ledger;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClubAdminTest extends StubServerTest {

    /**
     * Holds owner account, member account, club id and member uid in that order; sharedSettled
     * casts them back by index, so the order and the types must stay the same.
     */
    private static Object[] shared;
    private String owner;
    private String member;
    /**
     * Read by member(), order() and clubModel(), so each test must set it before calling them.
     */
    private int clubId;
    /**
     * Uid of the joined member, not of the owner.
     */
    private int uid;

    /**
     * Runs the lambda while holding the State object's monitor, so a multi-step read or a write,
     * as in settled, is not interleaved with other code that locks the same object.
     */
    static <T> T state(Function<State, T> read) {
        synchronized (server.state()) {
            return read.apply(server.state());
        }
    }

    /**
     * The club's name comes from unique, so the id can be found by name once the server has the
     * club; the wait guarantees that findFirst().get() has a match.
     */
    static int newClub() throws Exception {
        String name = unique("club");
        ClubRequest.createClub(name, "desc", "", 5f, 0);
        waitFor("the club", () -> state(s -> s.clubs.values().stream().anyMatch(c -> c.name.equals(name))));
        return state(s -> s.clubs.values().stream().filter(c -> c.name.equals(name)).findFirst().get().id);
    }

    static int applicant(int clubId) throws Exception {
        // The new account is mapped to its uid first; the wait ends as soon as the club holds any
        // member record for that uid, whatever its status.
        int uid = server.state().userByAccount(newUser()).uid;
        ClubRequest.joinClub(clubId);
        waitFor("the application", () -> state(s -> s.club(clubId).member(uid)) != null);
        return uid;
    }

    /**
     * Looks up the record in the club named by clubId, not in a club passed in.
     */
    private State.Member member(int id) {
        return state(s -> s.club(clubId).member(id));
    }

    /**
     * The owner is created before the club, and join later logs back in with this account, so
     * owner must be set first.
     */
    private void clubWithMember() throws Exception {
        owner = newUser();
        clubId = newClub();
        uid = join();
    }

    private int join() throws Exception {
        int id = applicant(clubId);
        // Kept so that settled can log in as the member to place an order.
        member = server.state().user(id).account;
        logIn(owner, "secret1");
        // Acts on the owner's newest note, read after the application; the membership is judged
        // only by the status wait that follows.
        ClubRequest.opNote(state(s -> s.maxNoteId(s.club(clubId).owner)), 1, "");
        waitFor("the member", () -> member(id).status == State.Member.STATUS_JOINED);
        return id;
    }

    private void settled() throws Exception {
        clubWithMember();
        // The owner also gets credit, since the owner takes the member's order below.
        int me = server.state().userByAccount(owner).uid;
        ClubRequest.setCredit(clubId, 1000, uid);
        ClubRequest.setCredit(clubId, 1000, me);
        // Both credits are set to 1000, so the wait ends when their sum reaches 2000.
        waitFor("the credit", () -> member(me).coin + member(uid).coin == 2000);
        // Builds a match straight into State: its id is 9000 plus the current match count, so with
        // 3 matches it is 9003, and it starts one hour after now. It takes the first two teams, so
        // State must hold at least two.
        State.Match m = state(s -> {
            State.Match match = new State.Match();
            match.id = 9000 + s.matches.size();
            match.sportType = 1;
            match.eventId = 99;
            match.matchtime = State.now() + 3600;
            match.home = s.teams.get(0);
            match.away = s.teams.get(1);
            match.title = "";
            s.matches.put(match.id, match);
            return match;
        });
        MatchRequest.addMatch(clubId, String.valueOf(m.id));
        waitFor("the match", () -> state(s -> s.club(clubId).matchIds.contains(m.id)));
        logIn(member, "secret1");
        // The numbers are passed as they stand; the wait finds the order by club id through
        // order().
        BetRequest.betOrderOfferCustom(clubId, m.id, 0, 1001, 1, 90, 2f, 100);
        waitFor("the order", () -> order() != null);
        logIn(owner, "secret1");
        BetRequest.robOrder(clubId, order().id, 100, 2f);
        // The wait ends when the order holds exactly one acceptance, the owner's.
        waitFor("the take", () -> state(s -> order().accepts.size()) == 1);
        // Moves matchtime from one hour ahead to 3 * 3600 before now, inside the lock, so the
        // match has ended; the next wait polls until the order is settled.
        state(s -> m.matchtime = State.now() - 3 * 3600);
        waitFor("the settle", () -> state(s -> order().settled));
    }

    /**
     * Returns the first order of the current club, or null while none exists; the fixture makes
     * only one.
     */
    private Ledger.Order order() {
        return state(s -> s.ledger.orders.values().stream().filter(o -> o.clubId == clubId).findFirst().orElse(null));
    }

    /**
     * Only the first call pays for settled; later calls copy the saved ids back into the fields.
     */
    private void sharedSettled() throws Exception {
        if (shared == null) {
            settled();
            shared = new Object[]{owner, member, clubId, uid};
        }
        owner = (String) shared[0];
        member = (String) shared[1];
        clubId = (Integer) shared[2];
        uid = (Integer) shared[3];
        // Logs in as the owner on every call, since the fixture ends logged in as the owner but a
        // previous test may have changed the session.
        logIn(owner, "secret1");
    }

    /**
     * The one-slot array lets the anonymous listener store the result; onError leaves it null, so
     * a failed fetch only ends when waitFor gives up.
     */
    private ClubModel clubModel() throws Exception {
        ClubModel[] club = {null};
        ClubRequest.fetchClubInfo(String.valueOf(clubId), new ClubRequest.OnFetchClubInfoListener() {
            @Override
            public void onSuccess(ClubModel data) {
                club[0] = data;
            }

            @Override
            public void onError(int errCode, String message) {
            }
        });
        waitFor("the club", () -> club[0] != null);
        return club[0];
    }

    /**
     * Asks the adapter for a fresh view rather than the one on screen; clicks on it reach whatever
     * listeners the adapter attaches while building it.
     */
    static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * setup moves the activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Pops the next intent the application started; each call consumes one, so calls must follow
     * the clicks that started them.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ClubManageActivity manage() throws Exception {
        return start(ClubManageActivity.class, new Intent().putExtra("club", clubModel()));
    }

    /**
     * Opens the right-hand popup and clicks the given item in it, then returns the intent that
     * click started, or null if it started none, as when it opens a dialog.
     */
    private static Intent menu(ClubManageActivity manage, int item) {
        manage.findViewById(R.id.imgRight).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return next();
    }

    /**
     * The grid holds the owner and the member; the row whose item uid equals uid is chosen, so if
     * item 0 is the owner, row 1 is clicked, and the latest popup is the member's card.
     */
    private View card() throws Exception {
        AdapterView<?> grid = manage().findViewById(R.id.gvMember);
        waitFor("the members", () -> grid.getCount() == 2);
        row(grid, ((ClubMemberModel) grid.getItemAtPosition(0)).uid == uid ? 0 : 1).findViewById(R.id.lilMain).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The card action must start an activity, whose intent is then launched as the given type.
     */
    private <T extends Activity> T fromCard(int action, Class<T> type) throws Exception {
        card().findViewById(action).performClick();
        return start(type, next());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the root view of the latest dialog, so its buttons can be found by id.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Tick a match of the add-match list and confirm; the club gets it. */
    @Test
    public void addMatch() throws Exception {
        owner = newUser();
        clubId = newClub();
        AddMatchActivity add = start(AddMatchActivity.class, new Intent().putExtra("club", clubModel()));
        // The list view can be missing before the data arrives, hence the null check before
        // counting rows.
        waitFor("the matches", () -> add.findViewById(R.id.matchList) != null
                && ((StickyListHeadersListView) add.findViewById(R.id.matchList)).getCount() > 0);
        StickyListHeadersListView list = add.findViewById(R.id.matchList);
        // The wrapped list is passed as parent because the sticky view is a wrapper around the
        // real list.
        list.getAdapter().getView(0, null, list.getWrappedList()).findViewById(R.id.lilMain).performClick();
        // After one tick the counter reads 1/3.
        assertEquals("1/3", text(add.findViewById(R.id.txtChooseCount)));
        add.findViewById(R.id.txtConfirm).performClick();
        waitFor("the screen to close", add::isFinishing);
        assertEquals(1, (int) state(s -> s.club(clubId).matchIds.size()));
    }

    /** Club management shows the header, and the tabs load the member rankings. */
    @Test
    public void manageAndRankings() throws Exception {
        sharedSettled();
        ClubManageActivity manage = manage();
        assertTrue(text(manage.findViewById(R.id.txtCLubId)).endsWith(String.valueOf(clubId)));
        ViewGroup tabs = manage.findViewById(R.id.smartTab);
        assertEquals(3, tabs.getChildCount());
        // Clicking tabs 1 and 2 makes their pages load, so all three pages exist before counting.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(2).performClick();
        ViewGroup pages = manage.findViewById(R.id.viewPager);
        // The wait ends when the three member grids hold six rows in total.
        waitFor("the member lists", () -> pages.getChildCount() == 3 && ((AdapterView<?>) pages.getChildAt(0).findViewById(R.id.gvMember)).getCount()
                + ((AdapterView<?>) pages.getChildAt(1).findViewById(R.id.gvMember)).getCount()
                + ((AdapterView<?>) pages.getChildAt(2).findViewById(R.id.gvMember)).getCount() == 6);
    }

    /** Edit the club's name and description from the menu. */
    @Test
    public void editInfo() throws Exception {
        owner = newUser();
        clubId = newClub();
        CreateClubActivity edit = start(CreateClubActivity.class, menu(manage(), R.id.txtEditInfo));
        // A new icon picked, then its crop cancelled: the club keeps its icon.
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.lilIcon).performClick();
        shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn1).performClick();
        // The first result answers the picker with a path; the second answers the crop it started
        // with RESULT_CANCELED, so no new icon is uploaded.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), 10001, new Intent().putExtra("path", "/none.jpg"));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        ((EditText) edit.findViewById(R.id.edtClubName)).setText("Renamed club");
        ((EditText) edit.findViewById(R.id.edtDes)).setText("new desc");
        edit.findViewById(R.id.btnCreate).performClick();
        waitFor("the screen to close", edit::isFinishing);
        // Name and description are joined with a space, so one assertion checks both.
        assertEquals("Renamed club new desc", state(s -> s.club(clubId).name + " " + s.club(clubId).desc));
        assertEquals(string(R.string.update_club_success), toast());
    }

    /** Set the draw ratio (empty refused, above 5 clamped); ClubManage shows it. */
    @Test
    public void setDraw() throws Exception {
        owner = newUser();
        clubId = newClub();
        ClubManageActivity manage = manage();
        SetDrawActivity draw = start(SetDrawActivity.class, menu(manage, R.id.txtSetDraw));
        EditText edit = draw.findViewById(R.id.edtDraw);
        // An empty field must be refused with a toast before any request.
        edit.setText("");
        draw.findViewById(R.id.txtConfirm).performClick();
        assertEquals(string(R.string.please_set_draw_ratio), toast());
        // The field rewrites a value above 5 as it is typed, so 7 reads back as 5.0.
        edit.setText("7");
        assertEquals("5.0", edit.getText().toString());
        edit.setText("3");
        draw.findViewById(R.id.txtConfirm).performClick();
        waitFor("the screen to close", draw::isFinishing);
        assertEquals(3f, state(s -> s.club(clubId).draw), 0);
        assertTrue(text(manage.findViewById(R.id.txtDraw)).contains("3.0%"));
    }

    /** Kick with nobody ticked is refused; tick two members and kick them after confirming. */
    @Test
    public void kickMembers() throws Exception {
        clubWithMember();
        // join logs in as the owner again, and the grid then holds the owner and two members,
        // three rows.
        int second = join();
        KickClubMemberActivity kick = start(KickClubMemberActivity.class, menu(manage(), R.id.txtKickPlayer));
        AdapterView<?> grid = kick.findViewById(R.id.gvMember);
        waitFor("the members", () -> grid.getCount() == 3);
        kick.findViewById(R.id.txtKick).performClick();
        assertEquals(string(R.string.please_choose_kick_user), toast());
        // Rows 1 and 2 are ticked, and the assertion below expects them to be the two members.
        row(grid, 1).findViewById(R.id.lilMain).performClick();
        row(grid, 2).findViewById(R.id.lilMain).performClick();
        kick.findViewById(R.id.txtKick).performClick();
        dialog().findViewById(R.id.positiveButton).performClick();
        waitFor("the screen to close", kick::isFinishing);
        assertTrue(member(uid).exited && member(second).exited);
        assertEquals(string(R.string.kick_member_success), toast());
    }

    /** Mute a member from the card, then lift the mute from the mute list. */
    @Test
    public void muteAndList() throws Exception {
        sharedSettled();
        card().findViewById(R.id.txtClubMute).performClick();
        waitFor("the mute", () -> member(uid).silent == 1);
        SilentListActivity list = start(SilentListActivity.class, menu(manage(), R.id.txtMuteList));
        AdapterView<?> rows = list.findViewById(R.id.silentList);
        waitFor("the mute list", () -> rows.getCount() == 1);
        row(rows, 0).findViewById(R.id.txtClearMute).performClick();
        waitFor("the list to empty", () -> rows.getCount() == 0);
        assertEquals(0, member(uid).silent);
    }

    /** Raise a member's credit from the card with the keypad (no amount refused). */
    @Test
    public void raiseCredit() throws Exception {
        sharedSettled();
        // Read before the change, so the assertion checks the raise and not the fixture's credit.
        int before = member(uid).coin;
        UpdateCoinActivity coin = fromCard(R.id.relUp, UpdateCoinActivity.class);
        coin.findViewById(R.id.txtUpOrDown).performClick();
        assertEquals(string(R.string.please_input_score), toast());
        // Keys 2 then 5 build the amount 25.
        coin.findViewById(R.id.txt2).performClick();
        coin.findViewById(R.id.txt5).performClick();
        coin.findViewById(R.id.txtUpOrDown).performClick();
        waitFor("the screen to close", coin::isFinishing);
        assertEquals(before + 25, member(uid).coin);
    }

    /** Give a member a remark name from the card. */
    @Test
    public void remarkName() throws Exception {
        sharedSettled();
        UpdateMemberRemarkActivity remark = fromCard(R.id.txtEditRemark, UpdateMemberRemarkActivity.class);
        ((EditText) remark.findViewById(R.id.edtRemark)).setText("Captain");
        remark.findViewById(R.id.txtConfirm).performClick();
        waitFor("the screen to close", remark::isFinishing);
        assertEquals("Captain", member(uid).remark);
    }

    /** A member's order history lists the settled match under the profit totals. */
    @Test
    public void orderHistory() throws Exception {
        sharedSettled();
        OrderHistoryActivity history = fromCard(R.id.txtOrderHistory, OrderHistoryActivity.class);
        AdapterView<?> list = history.findViewById(R.id.drawList);
        waitFor("the history", () -> list.getCount() == 2);
        // Found by club and uid in the score records; findFirst().get() expects the settled
        // fixture to have made one.
        int result = state(s -> s.scores.stream().filter(r -> r.clubId == clubId && r.uid == uid).findFirst().get().result);
        // A positive result gets a plus sign: 50 shows as +50, -50 as -50 and 0 as 0.
        assertEquals((result > 0 ? "+" : "") + result, text(history.findViewById(R.id.txtProfitAll)));
    }

    /** Members who left are listed. */
    @Test
    public void exitMembers() throws Exception {
        clubWithMember();
        // The kick is sent as a request, not through the screen, so only the exit list is tested.
        ClubRequest.kickMember(clubId, String.valueOf(uid));
        waitFor("the kick", () -> member(uid).exited);
        AdapterView<?> grid = start(ExitMemberActivity.class, menu(manage(), R.id.txtExitUser)).findViewById(R.id.gvMember);
        waitFor("the members who left", () -> grid.getCount() == 1);
    }

    /** Credit history by day, then that day's bills. */
    @Test
    public void creditHistory() throws Exception {
        sharedSettled();
        AdapterView<?> days = start(CreditHistoryActivity.class, menu(manage(), R.id.txtUpHistory)).findViewById(R.id.creditList);
        // The newest day is expected on row 0, so the bills opened from it are counted for that
        // day only.
        int newest = state(s -> s.creditLogs.stream().filter(l -> l.clubId == clubId).mapToInt(l -> State.dayStart(l.createdAt)).max().getAsInt());
        // The day count is the number of distinct day starts among this club's credit logs.
        long dayCount = state(s -> s.creditLogs.stream().filter(l -> l.clubId == clubId).map(l -> State.dayStart(l.createdAt)).distinct().count());
        waitFor("the days", () -> days.getCount() == dayCount);
        row(days, 0).findViewById(R.id.lilMain).performClick();
        AdapterView<?> bills = start(CreditBillsActivity.class, next()).findViewById(R.id.billList);
        long logs = state(s -> s.creditLogs.stream().filter(l -> l.clubId == clubId && State.dayStart(l.createdAt) == newest).count());
        waitFor("the bills", () -> bills.getCount() == logs);
    }

    /** Draw history per match, then the match's draw bills. */
    @Test
    public void drawHistory() throws Exception {
        sharedSettled();
        AdapterView<?> list = start(DrawHistoryActivity.class, menu(manage(), R.id.txtDrawHistory)).findViewById(R.id.drawList);
        waitFor("the history", () -> list.getCount() == 2);
        // Row 1 is clicked, and the screen it opens is expected to hold one order.
        row(list, 1).findViewById(R.id.lilMain).performClick();
        DrawBillsActivity bills = start(DrawBillsActivity.class, next());
        waitFor("the bills", () -> bills.findViewById(R.id.orderList) != null
                && ((AdapterView<?>) bills.findViewById(R.id.orderList)).getCount() == 1);
    }

    /** Settle the club once its match ended; the profits are cleared. */
    @Test
    public void settleClub() throws Exception {
        settled();
        LiquidateActivity liquidate = start(LiquidateActivity.class, new Intent().putExtra("club", clubModel()));
        // The button is enabled once the members to settle are loaded, so clicking earlier would
        // test nothing.
        waitFor("the members to settle", () -> liquidate.findViewById(R.id.txtLiquidate).isEnabled());
        liquidate.findViewById(R.id.txtLiquidate).performClick();
        // The dialog shows the draw collected since the last settle, prefixed with a plus.
        assertEquals("+" + state(s -> s.club(clubId).drawSinceSettle), text(dialog().findViewById(R.id.txtTotalDraw)));
        dialog().findViewById(R.id.txtConfirm).performClick();
        waitFor("the screen to close", liquidate::isFinishing);
        assertEquals(0, member(uid).profit);
    }

    /** Settlement history and one settlement's details. */
    @Test
    public void settleHistory() throws Exception {
        sharedSettled();
        // The settle is sent as a request so that the history has at least one row; the last row
        // is then opened.
        ClubRequest.clubLiquidate(clubId);
        waitFor("a settle", () -> state(s -> s.settles.stream().anyMatch(r -> r.clubId == clubId)));
        AdapterView<?> list = start(LiquidateHistoryActivity.class, new Intent().putExtra("club_id", clubId)).findViewById(R.id.historyList);
        waitFor("the history", () -> list.getCount() > 0);
        row(list, list.getCount() - 1).findViewById(R.id.lilMain).performClick();
        AdapterView<?> rows = start(LiquidateDetailsActivity.class, next()).findViewById(R.id.detailsList);
        waitFor("the details", () -> rows.getCount() == 2);
    }

    /** Dissolve the club from the ClubManage menu. */
    @Test
    public void dissolveClub() throws Exception {
        owner = newUser();
        clubId = newClub();
        ClubManageActivity manage = manage();
        // The returned intent is ignored because this menu item opens a dialog instead of a
        // screen.
        menu(manage, R.id.txtExitClub);
        dialog().findViewById(R.id.txtConfirm).performClick();
        waitFor("the screen to close", manage::isFinishing);
        assertNull(state(s -> s.club(clubId)));
    }

    /** A raise past 999999 and a cut below 0 are refused on the screen. */
    @Test
    public void creditOutOfRange() throws Exception {
        sharedSettled();
        UpdateCoinActivity up = fromCard(R.id.relUp, UpdateCoinActivity.class);
        UpdateCoinActivity down = fromCard(R.id.relDown, UpdateCoinActivity.class);
        // Six presses of 9 put 999999 on both keypads: a raise of that much is refused with a
        // toast naming the limit, and a cut of that much is more than the fixture's credit.
        for (int i = 0; i < 6; i++) {
            up.findViewById(R.id.txt9).performClick();
            down.findViewById(R.id.txt9).performClick();
        }
        up.findViewById(R.id.txtUpOrDown).performClick();
        assertTrue(toast().contains("999999"));
        down.findViewById(R.id.txtUpOrDown).performClick();
        assertEquals(string(R.string.score_no_enough), toast());
        // Neither screen closes after a refusal.
        assertFalse(up.isFinishing() || down.isFinishing());
    }

    /** A club with a match not ended refuses settle, draw changes and kicks. */
    @Test
    public void runningMatchBlocks() throws Exception {
        clubWithMember();
        // Match 1002 is added by id and has not ended, which is what blocks the three actions
        // below.
        MatchRequest.addMatch(clubId, "1002");
        waitFor("the match", () -> state(s -> s.club(clubId).matchIds.contains(1002)));
        // One intent serves all three screens, since each reads the same club extra.
        Intent intent = new Intent().putExtra("club", clubModel());
        start(LiquidateActivity.class, intent).findViewById(R.id.txtLiquidate).performClick();
        assertEquals(string(R.string.liquidate_match_not_end), toast());
        start(SetDrawActivity.class, intent).findViewById(R.id.txtConfirm).performClick();
        assertEquals(string(R.string.set_draw_match_not_end), toast());
        start(KickClubMemberActivity.class, intent).findViewById(R.id.txtKick).performClick();
        assertEquals(string(R.string.kick_member_match_not_end), toast());
        // The refused settle leaves no settle record for the club.
        assertTrue(state(s -> s.settles.stream().noneMatch(r -> r.clubId == clubId)));
    }
}
