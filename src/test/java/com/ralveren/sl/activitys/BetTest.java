/*
 * Tests betting in a club match room: placing standard and custom orders through the app's
 * screens, grabbing orders from chat cards, browsing orders in OrderFragment, and the input rules
 * of the keyboard, custom and grab screens. Each test seeds the shared server's State directly, a
 * club through club() and orders through offer(), under the state's lock. It then opens screens
 * with the extras the app itself passes and checks both the UI and the ledger and member balances.
 * Tests that open the room call startSocket, so chat cards arrive over the app's socket, and the
 * base class tears that down after each test.
 */
package com.ralveren.sl.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.SLApplication;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.adapters.CustomBetListAdapter;
import com.ralveren.sl.events.FetchOrderListEvent;
import com.ralveren.sl.fragments.OrderFragment;
import com.ralveren.sl.http.request.BetRequest;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.bean.BetOrderModel;
import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MarketCustomInfoModel;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import stubserver.Ledger;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BetTest extends StubServerTest {

    /** A club with match 1003 (hours ahead) whose members (the first is the owner) each have 1000 credit. */
    private State.Club club(String... accounts) {
        State state = server.state();
        synchronized (state) {
            State.Club c = new State.Club();
            // Takes the first unused id from 900000 upward.
            for (c.id = 900000; state.clubs.containsKey(c.id); c.id++) {
            }
            c.name = unique("club");
            c.owner = state.userByAccount(accounts[0]).uid;
            c.maxMember = 500;
            c.matchIds.add(1003);
            for (String account : accounts) {
                State.Member m = new State.Member();
                m.uid = state.userByAccount(account).uid;
                // Role 1 marks the owner and 0 a plain member.
                m.role = m.uid == c.owner ? 1 : 0;
                m.status = State.Member.STATUS_JOINED;
                m.coin = 1000;
                c.members.put(m.uid, m);
            }
            state.clubs.put(c.id, c);
            return c;
        }
    }

    /** Connects the app's socket as the logged-in user, then opens the club's room as the club list does. */
    private MatchActivity openRoom(int clubId) throws Exception {
        // The socket is started first so the room receives chat messages as soon as it opens.
        startSocket();
        ClubModel club = clubModel(clubId);
        Intent intent = new Intent().putParcelableArrayListExtra("match", club.match)
                .putExtra("clubModel", club).putExtra("matchType", 2);
        return Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
    }

    /** The club as club/view gives it to the app. */
    private static ClubModel clubModel(int clubId) throws Exception {
        // The one-element array carries the callback's club out of the lambda, and the cast picks
        // the listener interface the lambda implements.
        final ClubModel[] model = {null};
        ClubRequest.fetchClubInfo(String.valueOf(clubId), (ClubRequest.FetchClubInfoListener) (ret, club) -> model[0] = club);
        waitFor("club/view", () -> model[0] != null);
        return model[0];
    }

    /** The bet screens as ChooseBetDialog starts them for the club's match. */
    private static <T extends Activity> T betScreen(Class<T> type, int clubId) throws Exception {
        // Opens the screen for the club's first match, which club() makes match 1003.
        ClubModel club = clubModel(clubId);
        Intent intent = new Intent().putExtra("match", club.match.get(0)).putExtra("club", club);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hosts OrderFragment the way a pager would: added, then made visible. */
    private static OrderFragment orders(int clubId) throws Exception {
        // A plain FragmentActivity hosts the fragment. commitNow creates its view at once, and the
        // visible hint then triggers its loading as a pager would.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderFragment fragment = OrderFragment.newInstance(clubModel(clubId));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    /** Ids of the orders the list shows, after it answered. */
    private static List<Integer> rows(OrderFragment fragment, int count) throws Exception {
        ListView list = fragment.getView().findViewById(R.id.orderList);
        List<Integer> ids = new ArrayList<>();
        // Waits until the rows after the header views number exactly count, then reads their order
        // ids in list order.
        waitFor("the order rows", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + count);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            ids.add(((BetOrderModel) list.getAdapter().getItem(i)).order_id);
        }
        return ids;
    }

    /**
     * Consumes the next activity that from started, checks its class and builds it through setup.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void keys(Activity keyboard, int... ids) {
        for (int id : ids) {
            keyboard.findViewById(id).performClick();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the last order the ledger's map yields, or null when it is empty. Tests compare it
     * before and after a request to detect the order just placed.
     */
    private static Ledger.Order lastOrder() {
        Ledger.Order last = null;
        for (Ledger.Order o : server.state().ledger.orders.values()) {
            last = o;
        }
        return last;
    }

    /** Position of the order's card in the room's chat, or -1. */
    private static int card(MatchActivity room, int orderId) {
        // Only chat items that carry an order model count as cards.
        ListView list = room.findViewById(R.id.livChat);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ChatMsgModel && ((ChatMsgModel) item).chatOrderModel != null
                    && ((ChatMsgModel) item).chatOrderModel.order_id == orderId) {
                return i;
            }
        }
        return -1;
    }

    /** The order's card as the room's chat draws it, once it arrived. */
    private static View cardView(MatchActivity room, int orderId) throws Exception {
        // getView is called with no view to recycle, so the card reflects the model's current
        // fields.
        waitFor("the order card", () -> card(room, orderId) >= 0);
        ListView list = room.findViewById(R.id.livChat);
        return list.getAdapter().getView(card(room, orderId), null, list);
    }

    /** RobOrderActivity as an order card's button starts it. */
    private static RobOrderActivity robScreen(int clubId, Ledger.Order order) {
        return Robolectric.buildActivity(RobOrderActivity.class, new Intent().putExtra("club_id", clubId)
                .putExtra("order_id", order.id).putExtra("bet_type", order.betType)).setup().get();
    }

    /** Places a custom order (goal, will happen, 45'-55' at 2.0) as the logged-in user through the app's request. */
    private static Ledger.Order offer(int clubId, int price) throws Exception {
        // Waits for lastOrder to change from the one seen before, so the new order must be the
        // last one the ledger yields.
        Ledger.Order before = lastOrder();
        BetRequest.betOrderOfferCustom(clubId, 1003, 45, 1001, 1, 55, 2.0f, price);
        waitFor("order/offer-custom", () -> lastOrder() != before);
        return lastOrder();
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** BtnBet → ChooseBetDialog → StandardBetActivity → BetKeyboardActivity places a handicap order; its card shows in the chat. */
    @Test
    public void placeStandardBet() throws Exception {
        // Arguments run left to right, so the second newUser stays logged in: a plain member
        // places the bet, not the owner.
        State.Club c = club(newUser(), newUser());
        MatchActivity room = openRoom(c.id);
        room.findViewById(R.id.btnBet).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtCommon).performClick();
        StandardBetActivity market = next(room, StandardBetActivity.class);
        waitFor("the markets", () -> market.findViewById(R.id.lilPlate).getVisibility() == View.VISIBLE);
        // 1000 is the credit club() gives each member.
        assertEquals(string(R.string.credit_left, "1000"), text(market, R.id.txtCreditLeft));

        market.findViewById(R.id.homePlateBet1).performClick();
        BetKeyboardActivity keyboard = next(market, BetKeyboardActivity.class);
        // Keys 1, 5 and 0 make a price of 150.
        keys(keyboard, R.id.bn1, R.id.bn5, R.id.bn0);
        // The offset popup lists offsets; its second entry is 0.1.
        keyboard.findViewById(R.id.lilOffset).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lilMain)).getChildAt(1).performClick();
        assertEquals("0.1", text(keyboard, R.id.txtOffset));
        keyboard.findViewById(R.id.relBet).performClick();
        // The bet button turns off at once, so a second tap cannot place a second order.
        assertFalse("one tap, one order", keyboard.findViewById(R.id.relBet).isEnabled());
        waitFor("the order", keyboard::isFinishing);

        // Placing the order also closes the market screen behind the keyboard.
        assertEquals(string(R.string.bet_finish_out), ShadowToast.getTextOfLatestToast());
        assertTrue(market.isFinishing());
        Ledger.Order order = lastOrder();
        // 150 is the typed price.
        assertEquals(16, order.betType);
        assertEquals(150, order.price);
        waitFor("the header's order count", () -> text(room, R.id.txtorder).equals(string(R.string.order_count_2, "1")));
        Button status = cardView(room, order.id).findViewById(R.id.btnstatus);
        // On the placer's own card the status button shows the open state and cannot be tapped.
        assertEquals(string(R.string.no_clear_str), status.getText().toString());
        assertFalse(status.isEnabled());
    }

    /** BtnBet → ChooseBetDialog → CustomBetActivity (type, won't, start minute, odds) → BetKeyboardActivity places a custom order. */
    @Test
    public void placeCustomBet() throws Exception {
        State.Club c = club(newUser(), newUser());
        MatchActivity room = openRoom(c.id);
        room.findViewById(R.id.btnBet).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtCustom).performClick();
        CustomBetActivity custom = next(room, CustomBetActivity.class);
        GridView types = custom.findViewById(R.id.gvTypes);
        // Five custom types must be loaded before their rows can be tapped.
        waitFor("the custom markets", () -> types.getAdapter().getCount() == 5);

        // Picks type 1 and sets "won't", then taps type 0 and type 1 again, advancing the looper
        // 100 ms before each tap. Back on type 1, "will" is checked again, so the earlier "won't"
        // was not kept.
        types.getChildAt(1).findViewById(R.id.btnType).performClick();
        custom.findViewById(R.id.btnNotWill).performClick();
        for (int item : new int[]{0, 1}) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            types.getChildAt(item).findViewById(R.id.btnType).performClick();
        }
        assertTrue(((RadioButton) custom.findViewById(R.id.btnWill)).isChecked());
        assertEquals("back on an item, it is \"will\" as shown", CustomBetActivity.WILL_TYPE_HAVE,
                ((MarketCustomInfoModel) types.getAdapter().getItem(1)).will);
        // Sets "won't" again for the order actually placed.
        custom.findViewById(R.id.btnNotWill).performClick();
        custom.findViewById(R.id.txtStartTime).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Picking entry 20 sets the start minute to 20; the order's end minute comes out as 30.
        // The odds are then set to 2.5.
        picker.getListView().setItemChecked(20, true);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) custom.findViewById(R.id.txtOdds)).setText("2.5");
        custom.findViewById(R.id.txtNext).performClick();
        BetKeyboardActivity keyboard = next(custom, BetKeyboardActivity.class);
        // Keys 2 and 00 make 200, and 200 at odds 2.5 gives the 500.00 shown as the win.
        keys(keyboard, R.id.bn2, R.id.bn00);
        assertEquals("500.00", text(keyboard, R.id.txtWinCoin));
        keyboard.findViewById(R.id.relBet).performClick();
        waitFor("the order", keyboard::isFinishing);

        Ledger.Order order = lastOrder();
        assertEquals(string(R.string.bet_finish_out), ShadowToast.getTextOfLatestToast());
        // Type 1002 and betO 2 are how the chosen type and "won't" reach the server.
        assertEquals(1002, order.betType);
        assertEquals(2, order.betO);
        assertEquals(20, order.begM);
        assertEquals(30, order.endM);
        assertEquals(2.5f, order.odds, 0.001);
        // The placer's credit drops by the 200 staked: 1000 - 200 = 800.
        assertEquals(800, c.members.get(order.uid).coin);
    }

    /** An open custom order's card whose close time has passed says Timed out instead of counting down. */
    @Test
    public void pastCloseTimeShowsTimedOut() throws Exception {
        State.Club c = club(newUser(), newUser());
        // The logged-in second member places the order before the room opens, so its card comes
        // with the room's chat.
        Ledger.Order order = offer(c.id, 300);
        MatchActivity room = openRoom(c.id);
        ListView list = room.findViewById(R.id.livChat);
        cardView(room, order.id);
        ((ChatMsgModel) list.getAdapter().getItem(card(room, order.id))).chatOrderModel.closed_at = State.now() - 60;
        // The card's model has just had its close time moved a minute into the past. Redrawing it
        // must show the timed-out text.
        TextView time = cardView(room, order.id).findViewById(R.id.txttime);
        assertEquals(string(R.string.order_time_out), time.getText().toString());
    }

    /** Another member grabs an open order from its chat card; the card closes and both balances move. */
    @Test
    public void grabOrderFromChatCard() throws Exception {
        String grabber = newUser();
        // The second newUser stays logged in and places the order; logIn then switches to the
        // grabber.
        State.Club c = club(grabber, newUser());
        Ledger.Order order = offer(c.id, 300);
        logIn(grabber, "secret1");
        MatchActivity room = openRoom(c.id);
        cardView(room, order.id).findViewById(R.id.btnstatus).performClick();
        RobOrderActivity rob = next(room, RobOrderActivity.class);
        waitFor("the order and its match", () -> text(rob, R.id.txtPrice).equals("300"));
        // All grabs the whole 300, which the grabber's 1000 credit covers.
        rob.findViewById(R.id.btnAll).performClick();
        assertEquals(string(R.string.hit_earn_coin, "300"), text(rob, R.id.txtEarnCoin));
        rob.findViewById(R.id.txtRob).performClick();
        waitFor("the grab", rob::isFinishing);

        assertEquals(string(R.string.rob_order_success), ShadowToast.getTextOfLatestToast());
        Button status = cardView(room, order.id).findViewById(R.id.btnstatus);
        assertEquals(string(R.string.close_str), status.getText().toString());
        assertFalse(status.isEnabled());
        // Both sides stake 300: the placer 1000 - 300 = 700 and the grabber 1000 - 300 = 700.
        assertEquals(700, c.members.get(order.uid).coin);
        assertEquals(700, c.members.get(server.state().userByAccount(grabber).uid).coin);
    }

    /** The order card's body opens RobOrderListActivity with who grabbed how much. */
    @Test
    public void seeWhoGrabbed() throws Exception {
        String grabber = newUser();
        State.Club c = club(grabber, newUser());
        Ledger.Order order = offer(c.id, 300);
        logIn(grabber, "secret1");
        // Grabs 120 through the app's request, leaving 300 - 120 = 180 on the order.
        BetRequest.robOrder(c.id, order.id, 120, 2.0f);
        waitFor("order/accept", () -> order.balance == 180);
        MatchActivity room = openRoom(c.id);
        cardView(room, order.id).findViewById(R.id.lilsmallorder).performClick();
        RobOrderListActivity takers = next(room, RobOrderListActivity.class);
        ListView list = takers.findViewById(R.id.robList);
        waitFor("order/accept-list", () -> list.getAdapter().getCount() == 1);

        // The header shows what is left of the order, and the one row shows the grab's 120.
        assertEquals(string(R.string.coin_left_2, "180"), text(takers, R.id.txtBalance));
        assertEquals("120", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtExpectWin)).getText().toString());
    }

    /** OrderFragment lists the club's orders, filters them by its tabs, and lists mine and those I grabbed. */
    @Test
    public void browseOrders() throws Exception {
        // The second member places theirs (300). The owner then logs in, places mine (200) and
        // grabs 100 of theirs, leaving it 200.
        String owner = newUser();
        State.Club c = club(owner, newUser());
        Ledger.Order theirs = offer(c.id, 300);
        logIn(owner, "secret1");
        Ledger.Order mine = offer(c.id, 200);
        BetRequest.robOrder(c.id, theirs.id, 100, 2.0f);
        waitFor("order/accept", () -> theirs.balance == 200);
        OrderFragment fragment = orders(c.id);
        View view = fragment.getView();

        // All lists both orders, newest first. Standard is empty because both orders are custom,
        // Me has only mine, and Rob has only the order the owner grabbed.
        assertEquals(Arrays.asList(mine.id, theirs.id), rows(fragment, 2));
        view.findViewById(R.id.btnStandard).performClick();
        waitFor("no standard orders", () -> view.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.btnMe).performClick();
        assertEquals(Collections.singletonList(mine.id), rows(fragment, 1));
        view.findViewById(R.id.btnRob).performClick();
        assertEquals(Collections.singletonList(theirs.id), rows(fragment, 1));

        // One order a page: All keeps both pages when shown again, and Me's late answer stays out of it.
        server.state().pageSize = 1;
        // The page size is on the shared server, so the finally block puts it back to 20 for later
        // tests. With one order a page, the first load shows only mine and pulling up adds theirs.
        try {
            OrderFragment paged = orders(c.id);
            assertEquals(Collections.singletonList(mine.id), rows(paged, 1));
            pullUp(paged.getView());
            assertEquals(Arrays.asList(mine.id, theirs.id), rows(paged, 2));
            // Me is tapped and All straight after. Once Me's answer has come, All must still show
            // both pages.
            OrderAnswers answers = new OrderAnswers();
            EventBus.getDefault().register(answers);
            paged.getView().findViewById(R.id.btnMe).performClick();
            paged.getView().findViewById(R.id.btnAll).performClick();
            waitFor("Me's answer", () -> answers.count == 1);
            assertEquals(Arrays.asList(mine.id, theirs.id), rows(paged, 2));
        } finally {
            server.state().pageSize = 20;
        }
    }

    /** Counts the order lists' answers. */
    public static class OrderAnswers {
        public int count;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAnswer(FetchOrderListEvent event) {
            count++;
        }
    }

    /** A finger scrolling the order list to its end and pulling it up further, which asks for the next page. */
    private static void pullUp(View page) {
        ((ListView) page.findViewById(R.id.orderList)).scrollListBy(10000);
        // After scrolling the list far past its end, one down, move and up sequence at the same
        // timestamp drags the refresh layout from y=500 to y=0, an upward pull of 500 px.
        View layout = page.findViewById(R.id.smartRefreshLayout);
        long t = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 10, move[1], 0));
        }
    }

    /** BetKeyboardActivity: 0 and empty refused, typing over the credit clamps, DELETE / long DELETE / MAX, and the server's credit check. */
    @Test
    public void keyboardRules() throws Exception {
        State.Club c = club(newUser(), newUser());
        StandardBetActivity market = betScreen(StandardBetActivity.class, c.id);
        waitFor("the markets", () -> market.findViewById(R.id.lilSingleWin).getVisibility() == View.VISIBLE);
        market.findViewById(R.id.winBet).performClick();
        BetKeyboardActivity keyboard = next(market, BetKeyboardActivity.class);

        // An empty amount is refused before anything is sent.
        keyboard.findViewById(R.id.relBet).performClick();
        assertEquals(string(R.string.input_tips_out), ShadowToast.getTextOfLatestToast());
        // Keys 9 and 000 would make 9000, which is clamped to the 1000 credit with a toast.
        keys(keyboard, R.id.bn9, R.id.bn000);
        assertEquals("1000", text(keyboard, R.id.txtCoin));
        assertEquals(string(R.string.bet_coin_out_credit), ShadowToast.getTextOfLatestToast());
        // DELETE drops the last digit, 1000 to 100; a long DELETE clears it, and the empty amount
        // is then refused again.
        keys(keyboard, R.id.bdDelete);
        assertEquals("100", text(keyboard, R.id.txtCoin));
        keyboard.findViewById(R.id.bdDelete).performLongClick();
        keyboard.findViewById(R.id.relBet).performClick();
        assertEquals(string(R.string.input_tips_out), ShadowToast.getTextOfLatestToast());
        // MAX fills in the whole credit, 1000.
        keys(keyboard, R.id.bmMax);
        assertEquals("1000", text(keyboard, R.id.txtCoin));

        Ledger.Order before = lastOrder();
        // Lowers the logged-in user's credit on the server only, so the device still allows 1000
        // and the server's own check refuses it.
        synchronized (server.state()) {
            c.members.get(server.state().userByAccount(SharedPreferencesUtil.getAccount()).uid).coin = 100;
        }
        keyboard.findViewById(R.id.relBet).performClick();
        // The keyboard closes even on this refusal, and no order is added.
        waitFor("the refusal", keyboard::isFinishing);
        assertEquals("Not enough credit", ShadowToast.getTextOfLatestToast());
        assertEquals(before, lastOrder());
    }

    /** CustomBetActivity refuses odds of 1 or less. */
    @Test
    public void customOddsMustBeAboveOne() throws Exception {
        State.Club c = club(newUser(), newUser());
        CustomBetActivity custom = betScreen(CustomBetActivity.class, c.id);
        waitFor("the custom markets", () -> ((GridView) custom.findViewById(R.id.gvTypes)).getAdapter().getCount() > 0);
        ((EditText) custom.findViewById(R.id.txtOdds)).setText("1");
        // Odds of 1 are refused on the device and nothing is started.
        custom.findViewById(R.id.txtNext).performClick();
        assertEquals(string(R.string.input_odds_str), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(custom).getNextStartedActivity());
    }

    /** A type row recycled for the checked type keeps that type checked (the row's old listener stays quiet). */
    @Test
    public void recycledTypeRowKeepsChoice() throws Exception {
        State.Club c = club(newUser(), newUser());
        CustomBetActivity custom = betScreen(CustomBetActivity.class, c.id);
        GridView types = custom.findViewById(R.id.gvTypes);
        waitFor("the custom markets", () -> types.getAdapter().getCount() == 5);
        CustomBetListAdapter adapter = (CustomBetListAdapter) types.getAdapter();
        // Draws item 0 into the row made for item 2, as a scrolling grid recycles rows. Rebinding
        // must not let the row's old listener change the checked item.
        adapter.getView(0, adapter.getView(2, null, types), types);
        assertEquals(adapter.getItem(0), adapter.getCheckedItem());
    }

    /** RobOrderActivity: presets split what the credit covers, typing is clamped, empty and 0 refused; a closed order can't be grabbed. */
    @Test
    public void grabRules() throws Exception {
        String grabber = newUser();
        State.Club c = club(grabber, newUser());
        Ledger.Order open = offer(c.id, 300);
        // The second order is marked closed (status 2), and the grabber's credit is cut to 200.
        Ledger.Order closed = offer(c.id, 100);
        synchronized (server.state()) {
            closed.status = 2;
            c.members.get(server.state().userByAccount(grabber).uid).coin = 200;
        }
        logIn(grabber, "secret1");
        RobOrderActivity rob = robScreen(c.id, open);
        waitFor("the order and its match", () -> text(rob, R.id.txtPrice).equals("300"));

        // Presets split the 200 the credit covers, since the order's 300 is more: 200/3 = 66 by
        // integer division, 200/2 = 100, and 200 for full.
        assertEquals("66(1/3)", text(rob, R.id.btnOneThird));
        assertEquals("100(1/2)", text(rob, R.id.btnHalf));
        assertEquals("200(" + string(R.string.full) + ")", text(rob, R.id.btnAll));
        EditText coin = rob.findViewById(R.id.edtCoin);
        // Typing 999 is clamped to the 200 credit. An empty amount and then 0 are each refused
        // with their own toast.
        coin.setText("999");
        assertEquals("200", coin.getText().toString());
        coin.setText("");
        rob.findViewById(R.id.txtRob).performClick();
        assertEquals(string(R.string.input_price), ShadowToast.getTextOfLatestToast());
        coin.setText("0");
        rob.findViewById(R.id.txtRob).performClick();
        assertEquals(string(R.string.rob_price_must_bigger_than_zero), ShadowToast.getTextOfLatestToast());

        // The screen loads the closed order, then finishes with the cannot-grab toast.
        RobOrderActivity late = robScreen(c.id, closed);
        waitFor("order/view", late::isFinishing);
        assertEquals(string(R.string.order_can_not_rob), ShadowToast.getTextOfLatestToast());
    }

    /** An order's time to close counts its whole days from the time left, on a device east of UTC too. */
    @Test
    public void closeTimeCountsDays() {
        // The default zone is JVM-wide, so it is restored in finally.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Tokyo is UTC+9, east of UTC.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            // Uses the same server-adjusted clock in seconds that the app uses for close times.
            long now = System.currentTimeMillis() / 1000 + SLApplication.timeOffset;
            // 27 h 30 s left counts as 1 whole day, and 55 h 30 s as 2 (55 / 24 is 2.29).
            assertTrue(DateUtil.getOrderCloseAtTime(now + 27 * 3600 + 30).startsWith("1" + string(R.string.day)));
            assertTrue(DateUtil.getOrderCloseAtTime(now + 55 * 3600 + 30).startsWith("2" + string(R.string.day)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
