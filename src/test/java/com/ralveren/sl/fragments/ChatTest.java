/*
 * Tests the club room chat over the socket link: sending and acks, the owner's replies, loading
 * older lines, the member card popup, muting, resending a refused message, and resending after a
 * reconnect. Phone plays the owner, writing PackMsg frames (1001 login, 1003 chat) straight to the
 * server's socket port. The app under test runs as the member that ClubTest.joinedClub leaves
 * logged in. Lines are read back both from the room's MsgListView adapter (msgs, last) and from
 * the server's stored chats (chats), so each test can compare what was shown with what was kept.
 * Each Phone adds itself to the static phones list, and its socket is closed after every test.
 */
package com.ralveren.sl.fragments;

import android.app.AlarmManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.activitys.HomeActivity;
import com.ralveren.sl.activitys.MatchActivity;
import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.socket.PackMsg;
import com.ralveren.sl.events.FetchUserCompareEvent;
import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.views.xlistview.MsgListView;
import com.blankj.utilcode.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import stubserver.Ledger;
import stubserver.SocketServer;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends StubServerTest {

    /**
     * Static so that Phone, a static nested class, can register itself; hangUp empties it after
     * each test.
     */
    private static final List<Phone> phones = new ArrayList<>();

    @After
    public void hangUp() throws IOException {
        for (Phone phone : phones) {
            phone.socket.close();
        }
        phones.clear();
    }

    /** The member's text goes out, is acked and stored; the owner's reply shows; older lines come from chat/index; leaving sends 1005. */
    @Test
    public void chatInRoom() throws Exception {
        State.Club club = ClubTest.joinedClub(1);
        Phone owner = new Phone(club);
        // The 22 old lines exist before the member enters; enter waits for 20 from the join, which
        // leaves 2 for the older-lines load below.
        for (int i = 1; i <= 22; i++) {
            owner.say("old " + i);
        }
        ActivityController<MatchActivity> room = enter(club, 20);
        say(room.get(), "hello");
        // Status 2 is the value a message has once the server acked it.
        waitFor("the ack", () -> last(room.get()).status == 2);
        // The owner's 22 lines take indexes 0 to 21, so the member's "hello" is stored at 22.
        assertEquals("hello", chats(club.id).get(22).content);
        owner.say("hi");
        waitFor("the reply", () -> "hi".equals(last(room.get()).content));

        MsgListView list = room.get().findViewById(R.id.livChat);
        // Scrolls to the top, then gives the list a size, because Robolectric does not lay views
        // out and touch handling needs one.
        list.setSelection(0);
        list.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 down to y 600 over 300 ms at the top of the list is the pull-down that
        // asks for older lines.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 600, 0));
        // 20 from the join, plus "hello" and "hi", plus the 2 older lines makes 24, with "old 1"
        // first.
        waitFor("the older lines", () -> msgs(room.get()).size() == 24);
        assertEquals("old 1", msgs(room.get()).get(0).content);

        int match = club.matchIds.get(0);
        // The member's open room is the one watcher of the room's match.
        assertEquals(1, server.state().ledger.socket.watching(match));
        // Ending the activity's lifecycle is what makes the app leave, so watching falls to 0.
        room.pause().stop().destroy();
        waitFor("the member to leave the room", () -> server.state().ledger.socket.watching(match) == 0);
    }

    /** Tapping the owner's line opens the owner's card with their scores and their record against me; closed, it stops listening; my line just sent opens mine. */
    @Test
    public void memberCard() throws Exception {
        State.Club club = ClubTest.joinedClub(0);
        new Phone(club).say("look at me");
        // The join brings one line, the owner's "look at me".
        MatchActivity room = enter(club, 1).get();
        MsgListView list = room.findViewById(R.id.livChat);
        // Adapter row 0 is not a message (msgs skips it), so row 1 is the owner's line.
        list.getAdapter().getView(1, null, list).findViewById(R.id.txtmsg).performClick();
        PopupWindow popup = shadowOf(room.getApplication()).getLatestPopupWindow();
        View card = popup.getContentView();
        String name = server.state().user(club.owner).username;
        waitFor("the member", () -> name.equals(text(card, R.id.txtShowName)));
        // same_club_num filled with "1": the owner and the member share exactly one club.
        String shared = String.format(room.getString(R.string.same_club_num), "1");
        waitFor("the scores", () -> text(card, R.id.txtClubNum).equals(shared));
        waitFor("the comparison", () -> text(card, R.id.txtGameTime).equals("0"));
        popup.dismiss();
        // Closing the card must also unregister its EventBus listener for the comparison answer.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(FetchUserCompareEvent.class));

        say(room, "and me");
        // Row 2 is "and me", tapped right away, before any ack.
        list.getAdapter().getView(2, null, list).findViewById(R.id.txtmsg).performClick();
        View mine = shadowOf(room.getApplication()).getLatestPopupWindow().getContentView();
        String me = server.state().user(SharedPreferencesUtil.getUid()).username;
        waitFor("my own card", () -> me.equals(text(mine, R.id.txtShowName)));
    }

    /** Check: once the owner mutes the member (11013), Send shows banned_str and sends nothing. */
    @Test
    public void mutedMemberCannotSend() throws Exception {
        State.Club club = ClubTest.joinedClub(0);
        Phone owner = new Phone(club);
        owner.say("welcome");
        MatchActivity room = enter(club, 1).get();
        // The owner's HTTP call mutes the member's uid; the app learns of it only through the
        // socket notice.
        ClubTest.byOwner(club, "/club/set-silent/", "&silent=1&uid=" + SharedPreferencesUtil.getUid());
        owner.say("quiet please");
        // Waiting for the owner's later line gives the mute notice, which comes before it, time to
        // be handled.
        waitFor("the owner's line after the mute notice", () -> "quiet please".equals(last(room).content));
        say(room, "but");
        assertEquals(room.getString(R.string.banned_str), ShadowToast.getTextOfLatestToast());
        // Two lines both shown and stored, "welcome" and "quiet please"; "but" was neither added
        // nor sent.
        assertEquals(2, msgs(room).size());
        assertEquals(2, chats(club.id).size());
    }

    /** A message the server refuses shows the resend icon; resending it is taken once, under its cid. */
    @Test
    public void failedMessageIsResent() throws Exception {
        State.Club club = ClubTest.joinedClub(0);
        new Phone(club).say("welcome");
        MatchActivity room = enter(club, 1).get();
        State.Member me = club.member(SharedPreferencesUtil.getUid());
        synchronized (server.state()) {
            // Set directly in the state rather than through /club/set-silent/, so the app gets no
            // notice, still sends, and the server refuses.
            me.silent = 1;
        }
        say(room, "let me in");
        // Status 1 is how a refused message shows.
        waitFor("the refusal", () -> last(room).status == 1);
        MsgListView list = room.findViewById(R.id.livChat);
        // Row 1 is "welcome", so row 2 is the refused "let me in".
        View resend = list.getAdapter().getView(2, null, list).findViewById(R.id.imgResend);
        assertEquals(View.VISIBLE, resend.getVisibility());
        synchronized (server.state()) {
            me.silent = 0;
        }
        resend.performClick();
        waitFor("the ack", () -> last(room).status == 2);
        assertEquals(2, chats(club.id).size());
        // Only 2 lines are stored, and the second carries the shown message's cid, so the resend
        // reused the refused message's cid instead of adding a new line.
        assertEquals(last(room).cid, chats(club.id).get(1).cid);
    }

    /** AutoResendMsgManager: a message sent while the link is down goes out in the 1011 list after the reconnect. */
    @Test
    public void unackedMessageResentAfterReconnect() throws Exception {
        State.Club club = ClubTest.joinedClub(0);
        new Phone(club).say("welcome");
        MatchActivity room = enter(club, 1).get();
        // Kept so the server can be started again on the same port the app reconnects to.
        int port = server.state().socketPort;
        SocketServer.stop(server.state());
        waitFor("the app to see the link drop", () -> reconnects > 0);
        say(room, "anyone?");
        waitFor("the send to fail", () -> room.getString(R.string.disconnect_str).equals(ShadowToast.getTextOfLatestToast()));
        // Status 5 marks a message sent while the link was down.
        assertEquals(5, last(room).status);

        SocketServer.start(server.state(), port);
        ShadowAlarmManager alarms = shadowOf(Utils.getApp().getSystemService(AlarmManager.class));
        // The reconnect waits on an alarm; firing the next scheduled one by hand runs it without
        // real time passing.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitFor("the resend after the reconnect", () -> last(room).status == 2);
        // Index 1 comes after the "welcome" line.
        assertEquals("anyone?", chats(club.id).get(1).content);
    }

    /** Starts the socket, opens Home and taps into the club's room; waits for the lines the join brings. */
    private static ActivityController<MatchActivity> enter(State.Club club, int lines) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        startSocket();
        ActivityController<MatchActivity> room = ClubTest.openRoom(home);
        // The count must match exactly what the join brings, or this wait never ends.
        waitFor("the room's history", () -> msgs(room.get()).size() == lines);
        return room;
    }

    private static void say(MatchActivity room, String text) {
        ((EditText) room.findViewById(R.id.edtChat)).setText(text);
        room.findViewById(R.id.txtSend).performClick();
    }

    private static List<ChatMsgModel> msgs(MatchActivity room) {
        List<ChatMsgModel> list = new ArrayList<>();
        ListAdapter adapter = ((MsgListView) room.findViewById(R.id.livChat)).getAdapter();
        // Starts at 1 because adapter position 0 is not a ChatMsgModel; e.g. a count of 3 gives
        // two messages.
        for (int i = 1; i < adapter.getCount(); i++) {
            list.add((ChatMsgModel) adapter.getItem(i));
        }
        return list;
    }

    private static ChatMsgModel last(MatchActivity room) {
        List<ChatMsgModel> list = msgs(room);
        // Throws on an empty list, so callers use it only after lines are shown.
        return list.get(list.size() - 1);
    }

    private static List<Ledger.Chat> chats(int clubId) {
        synchronized (server.state()) {
            // Copied under the lock, so callers can count and index while server threads keep
            // appending.
            return new ArrayList<>(server.state().ledger.chats(clubId));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The owner's phone: a scripted client of the socket protocol, logged in by the owner's token. */
    static class Phone {
        /**
         * Connects when constructed, to whatever socket port the state holds at that moment.
         */
        final Socket socket = new Socket("127.0.0.1", server.state().socketPort);
        final int clubId;
        /**
         * Per-phone counter starting at 0, so the first line goes out with cid 1.
         */
        int cid;

        Phone(State.Club club) throws IOException {
            clubId = club.id;
            phones.add(this);
            // Logs in with the owner's latest token; no reply is read.
            socket.getOutputStream().write(PackMsg.getInstance().toMsgByte(1001,
                    Sport.ReqLoginMsg.newBuilder().setAccessToken(ClubTest.ownerToken(club)).build().toByteArray()));
        }

        /** Sends a line to the club and waits until the server stored it. */
        void say(String text) throws Exception {
            // Counted before sending, so the wait is for exactly one more stored line.
            int count = chats(clubId).size();
            socket.getOutputStream().write(PackMsg.getInstance().toMsgByte(1003, Sport.ReqNewChatMsg.newBuilder()
                    .setCid(++cid).setType(1).setUid(clubId).setContent(text).build().toByteArray()));
            waitFor("the line", () -> chats(clubId).size() == count + 1);
        }
    }
}
