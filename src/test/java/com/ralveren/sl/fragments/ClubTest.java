/*
 * Tests the club screens against server state: the club list on Home, creating a club with an
 * icon, a draw ratio and owner-only mode, finding a club by its ID and applying, the room and its
 * menu, leaving, sharing, and live socket notices. Most tests start from joinedClub, which runs
 * both sides of a membership through ClubRequest calls. A new owner creates the club and adds
 * seeded matches, a second user applies, the owner approves the note, and the member logs in last.
 * Owner actions taken while the member's room is open go through byOwner, a raw HTTP POST with the
 * owner's latest token, so the app sees them only through server notices. club, note and
 * ownerToken read server.state() under its lock; ChatTest reuses joinedClub, openRoom, byOwner and
 * ownerToken.
 */
package com.ralveren.sl.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.activitys.ClubManageActivity;
import com.ralveren.sl.activitys.CreateClubActivity;
import com.ralveren.sl.activitys.HomeActivity;
import com.ralveren.sl.activitys.JoinClubActivity;
import com.ralveren.sl.activitys.MatchActivity;
import com.ralveren.sl.activitys.SearchClubResultActivity;
import com.ralveren.sl.activitys.SetDrawActivity;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.http.request.MatchRequest;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClubTest extends StubServerTest {

    /** A new user sees the empty view; a club shows as a row; the menu offers join and create. */
    @Test
    public void myClubs() throws Exception {
        newUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View empty = home.findViewById(R.id.emptyView);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);

        // Created through ClubRequest as the logged-in new user, not through the screens, so the
        // list must refresh on its own.
        ClubRequest.createClub(unique("Club"), "desc", "", 0, 0);
        ListView list = home.findViewById(R.id.clubList);
        // A count of 2 with one club: the adapter holds one row beyond the clubs, and position 0
        // is the club row, which openRoom relies on.
        waitFor("the club row", () -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        home.findViewById(R.id.imgMenu).performClick();
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.txtJoinClub).performClick();
        assertEquals(JoinClubActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Create a club with an icon from the camera, owner-only mode and a draw ratio; it shows in the list. */
    @Test
    public void createClub() throws Exception {
        newUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the empty view", () -> home.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.emptyView).findViewById(R.id.txtCreateClub).performClick();
        CreateClubActivity create = Robolectric.buildActivity(CreateClubActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // Granted before the tap, so the camera choice is not held up by a permission request.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        create.findViewById(R.id.lilIcon).performClick();
        shadowOf(create.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn1).performClick();
        File photo = new File(create.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Returns the camera screen's answer with 10001 as the result code and the photo path in
        // "path", which leads the app on to cropping.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), 10001,
                new Intent().putExtra("path", photo.getPath()));
        Intent crop = shadowOf(create).getNextStartedActivity();
        // The crop output location comes from the UCrop intent, so the test writes where the app
        // will read.
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.write(new File(out.getPath()).toPath(), new byte[]{4, 5, 6});
        // RESULT_OK with the same output uri completes the crop and gives the form its icon.
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        String name = unique("Club");
        ((EditText) create.findViewById(R.id.edtClubName)).setText(name);
        ((EditText) create.findViewById(R.id.edtDes)).setText("we watch");
        create.findViewById(R.id.btnOwnerOnly).performClick();
        create.findViewById(R.id.txtDrawWater).performClick();
        Intent setDraw = shadowOf(create).getNextStartedActivity();
        SetDrawActivity draw = Robolectric.buildActivity(SetDrawActivity.class, setDraw).setup().get();
        draw.findViewById(R.id.txtConfirm).performClick();
        // Confirming with no ratio is refused with a toast, and the screen stays open.
        assertEquals(draw.getString(R.string.please_set_draw_ratio), ShadowToast.getTextOfLatestToast());
        ((EditText) draw.findViewById(R.id.edtDraw)).setText("2.5");
        draw.findViewById(R.id.txtConfirm).performClick();
        assertTrue(draw.isFinishing());
        // Screens built separately are not linked by Robolectric, so the draw screen's result is
        // handed back by hand.
        shadowOf(create).receiveResult(setDraw, shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());
        assertEquals("2.5", ((TextView) create.findViewById(R.id.txtDrawWater)).getText().toString());
        create.findViewById(R.id.btnCreate).performClick();
        waitFor("the screen to close", create::isFinishing);

        // acceptMode 1 is what the owner-only button stores.
        assertEquals(1, club(name).acceptMode);
        assertEquals(2.5f, club(name).draw, 0);
        // The icon was uploaded first, so the club holds a server file path.
        assertTrue(club(name).icon.contains("/files/"));
        ListView list = home.findViewById(R.id.clubList);
        waitFor("the club in the list", () -> list.getAdapter().getCount() == 2);
        assertEquals(create.getString(R.string.create_club_success), ShadowToast.getTextOfLatestToast());
    }

    /** A second user finds the club by its 6-digit ID and applies; the owner gets the request. */
    @Test
    public void findClubAndApply() throws Exception {
        newUser();
        String name = unique("Club");
        ClubRequest.createClub(name, "about us", "", 0, 0);
        waitFor("the club", () -> club(name) != null);
        // A second new user replaces the creator as the logged-in one, so the search is done by a
        // non-member.
        newUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the empty view", () -> home.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.emptyView).findViewById(R.id.txtJoinClub).performClick();
        JoinClubActivity join = Robolectric.buildActivity(JoinClubActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // The club's id is typed as its decimal digits on the on-screen keypad; the test expects
        // exactly six.
        press(join, String.valueOf(club(name).id));
        join.findViewById(R.id.txtSearch).performClick();
        waitFor("the result", () -> shadowOf(join).peekNextStartedActivity() != null);
        SearchClubResultActivity result = Robolectric.buildActivity(SearchClubResultActivity.class,
                shadowOf(join).getNextStartedActivity()).setup().get();
        assertEquals(name, ((TextView) result.findViewById(R.id.txtName)).getText().toString());
        TextView apply = result.findViewById(R.id.txtApply);
        apply.performClick();
        // The button turns off once the apply answer arrives, and its text changes to applyed.
        waitFor("the applied state", () -> !apply.isEnabled());
        assertEquals(result.getString(R.string.applyed), apply.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(name, ((TextView) dialog.findViewById(R.id.txtClubName)).getText().toString());
        assertEquals(State.Member.STATUS_APPLIED, club(name).member(SharedPreferencesUtil.getUid()).status);
    }

    /** Check: Search stays off under 6 digits; an ID no club has clears the digits. */
    @Test
    public void searchNeedsSixDigitsOfAClub() throws Exception {
        newUser();
        JoinClubActivity join = Robolectric.buildActivity(JoinClubActivity.class).setup().get();
        View search = join.findViewById(R.id.txtSearch);
        press(join, "00000");
        assertFalse(search.isEnabled());
        // The sixth digit turns Search on; "000000" belongs to no club.
        press(join, "0");
        assertTrue(search.isEnabled());
        search.performClick();
        // A search that finds nothing clears the digits, which turns Search off again, and no
        // result screen is started.
        waitFor("the digits to clear", () -> !search.isEnabled());
        assertEquals(null, shadowOf(join).peekNextStartedActivity());
    }

    /** A member opens the room from its row: one header page per match, chat preselected, member menu. */
    @Test
    public void enterClubRoom() throws Exception {
        State.Club club = joinedClub(2);
        MatchActivity room = openRoom(Robolectric.buildActivity(HomeActivity.class).setup().get()).get();
        ViewGroup titleBar = (ViewGroup) room.findViewById(R.id.btnLeft).getParent();
        // The title text is the title bar's second child.
        assertEquals(club.name, ((TextView) titleBar.getChildAt(1)).getText().toString());
        waitFor("the club's matches", () -> ((ViewPager) room.findViewById(R.id.matchPager)).getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, room.findViewById(R.id.imgChangeRight).getVisibility());
        // Index 3 of the details pager is the chat page.
        assertEquals(3, ((ViewPager) room.findViewById(R.id.detailsPager)).getCurrentItem());

        View menu = roomMenu(room);
        assertEquals(room.getString(R.string.exit_club), ((TextView) menu.findViewById(R.id.txtCloseClub)).getText().toString());
        // A member's menu hides adding a match.
        assertEquals(View.GONE, menu.findViewById(R.id.txtAddMatch).getVisibility());
    }

    /** A member leaves from the room menu after confirming; the room closes. */
    @Test
    public void leaveClub() throws Exception {
        State.Club club = joinedClub(0);
        MatchActivity room = openRoom(Robolectric.buildActivity(HomeActivity.class).setup().get()).get();
        roomMenu(room).findViewById(R.id.txtCloseClub).performClick();
        // Confirms in the dialog; without this the member stays in the club.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor("the room to close", room::isFinishing);
        assertEquals(State.Member.STATUS_NO_JOIN, club.member(SharedPreferencesUtil.getUid()).status);
    }

    /** Share club, in the room menu and in club management, copies the club's new share link and says so. */
    @Test
    public void shareClub() throws Exception {
        State.Club club = joinedClub(0);
        MatchActivity room = openRoom(Robolectric.buildActivity(HomeActivity.class).setup().get()).get();
        roomMenu(room).findViewById(R.id.txtShareClub).performClick();
        // Polls until the clipboard link ends with the first share created for this member; before
        // that, shareQuery returns "none".
        waitFor("the link", () -> SLUtils.getClipboardContent().endsWith(shareQuery(club, 1)));
        assertEquals(room.getString(R.string.share_url_copied), ShadowToast.getTextOfLatestToast());

        roomMenu(room).findViewById(R.id.txtClubInfo).performClick();
        ClubManageActivity manage = Robolectric.buildActivity(ClubManageActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        manage.findViewById(R.id.imgRight).performClick();
        shadowOf(room.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtShareClub).performClick();
        // A second copy makes a new share, so the link must now end with the second one.
        waitFor("the second link", () -> SLUtils.getClipboardContent().endsWith(shareQuery(club, 2)));
    }

    /** The query of the n-th share link the stand-in made for the logged-in member of the club. */
    private static String shareQuery(State.Club club, int n) {
        List<State.Share> mine = server.state().shares.stream()
                .filter(s -> s.clubId == club.id && s.uid == SharedPreferencesUtil.getUid()).collect(Collectors.toList());
        // n counts from 1 in list order; e.g. n = 2 with one matching share gives "none".
        return mine.size() < n ? "none" : "?sid=" + mine.get(n - 1).id + "&token=" + mine.get(n - 1).token;
    }

    /** With the socket up, the owner's new match refreshes the room (11007), the owner-only mode reaches the bet (11014), a kick closes the room (11008). */
    @Test
    public void liveNotices() throws Exception {
        State.Club club = joinedClub(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        startSocket();
        MatchActivity room = openRoom(home).get();
        ViewPager matches = room.findViewById(R.id.matchPager);
        waitFor("the club's match", () -> matches.getAdapter().getCount() == 1);

        // joinedClub(1) took the first seeded match through limit(1), so element 1 of the same key
        // order is a match the club does not yet have.
        byOwner(club, "/club/add-match/", "&match_ids=" + server.state().matches.keySet().toArray()[1]);
        waitFor("the new match", () -> matches.getAdapter().getCount() == 2);
        assertEquals(room.getString(R.string.add_match_str), ShadowToast.getTextOfLatestToast());
        // Counted first, because the mode notice is detected as a new toast, not by its text.
        int toasts = ShadowToast.shownToastCount();
        byOwner(club, "/club/update/", "&accept_mode=1");
        waitFor("the mode notice", () -> ShadowToast.shownToastCount() > toasts);
        room.findViewById(R.id.btnBet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCommon).performClick();
        // The bet screen gets the club as a parcelable; its accept_mode must already show the
        // owner's change.
        assertEquals(1, ((ClubModel) shadowOf(room).getNextStartedActivity().getParcelableExtra("club")).accept_mode);
        byOwner(club, "/club/kick/", "&uids=" + SharedPreferencesUtil.getUid());
        waitFor("the room to close", room::isFinishing);
        assertEquals(room.getString(R.string.quit_club_str), ShadowToast.getTextOfLatestToast());
        // After the kick, Home drops the club, and with it goes its only row.
        waitFor("Home's empty list", () -> home.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }

    /** Presses the digits on JoinClubKBView (rows 1-3, 4-6, 7-9, then Clear 0 Delete). */
    private static void press(Activity activity, String digits) {
        ViewGroup kb = activity.findViewById(R.id.kbView);
        for (char c : digits.toCharArray()) {
            // '1' to '9' map to keys 0 to 8 and '0' to key 10; row is key / 3, column key % 3,
            // e.g. '5' is row 1, column 1, and '0' is row 3, column 1, between Clear and Delete.
            int key = c == '0' ? 10 : c - '1';
            ((ViewGroup) kb.getChildAt(key / 3)).getChildAt(key % 3).performClick();
        }
    }

    private static View roomMenu(MatchActivity room) {
        room.findViewById(R.id.imgRight).performClick();
        return shadowOf(room.getApplication()).getLatestPopupWindow().getContentView();
    }

    static State.Club club(String name) {
        synchronized (server.state()) {
            // The first club with that name, or null, which callers wait on until it appears.
            return server.state().clubs.values().stream().filter(c -> c.name.equals(name)).findFirst().orElse(null);
        }
    }

    /** A new owner's club holding the first seeded matches, joined by a second new user, who is logged in at the end. */
    static State.Club joinedClub(int matches) throws Exception {
        String owner = newUser();
        String name = unique("Club");
        ClubRequest.createClub(name, "about us", "", 0, 0);
        waitFor("the club", () -> club(name) != null);
        State.Club club = club(name);
        if (matches > 0) {
            // The first `matches` ids in the key order, joined by commas, e.g. ids a and b become
            // "a,b".
            MatchRequest.addMatch(club.id, server.state().matches.keySet().stream().limit(matches)
                    .map(String::valueOf).collect(Collectors.joining(",")));
            waitFor("its matches", () -> club.matchIds.size() == matches);
        }
        String member = newUser();
        // Read right after newUser, while the member is the logged-in user.
        int uid = SharedPreferencesUtil.getUid();
        ClubRequest.joinClub(club.id);
        waitFor("the application", () -> club.member(uid) != null);
        // The owner logs back in to answer the application note.
        logIn(owner, "secret1");
        // Answered with 1, which the wait below shows turns the member into STATUS_JOINED.
        ClubRequest.opNote(note(club), 1, "");
        waitFor("the member", () -> club.member(uid).status == State.Member.STATUS_JOINED);
        // The member logs in last, so the app runs as the member afterwards.
        logIn(member, "secret1");
        return club;
    }

    /** Taps Enter on Home's first club row and opens the room it starts. */
    static ActivityController<MatchActivity> openRoom(HomeActivity home) throws Exception {
        ListView list = home.findViewById(R.id.clubList);
        waitFor("the club row", () -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.txtEnter).performClick();
        // The controller is returned so callers such as ChatTest can drive the room's lifecycle.
        return Robolectric.buildActivity(MatchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    static int note(State.Club club) {
        synchronized (server.state()) {
            // The first note for this club; get() throws if there is none.
            return server.state().notes.stream().filter(n -> n.clubId == club.id).findFirst().get().id;
        }
    }

    static String ownerToken(State.Club club) {
        synchronized (server.state()) {
            // reduce keeps the last of the owner's logins in iteration order, taken as the newest
            // token; get() throws if the owner has none.
            return server.state().logins.values().stream().filter(l -> l.uid == club.owner).reduce((a, b) -> b).get().accessToken;
        }
    }

    /** What the owner's own phone does: a form POST with the owner's token. */
    static void byOwner(State.Club club, String path, String params) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + path);
        // NO_PROXY keeps any system proxy off this local request.
        HttpURLConnection http = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        http.setDoOutput(true);
        // A form body; params must start with "&" to join the fixed fields.
        http.getOutputStream().write(("access_token=" + ownerToken(club) + "&club_id=" + club.id + params).getBytes());
        String reply = new String(http.getInputStream().readAllBytes());
        // Passes only when the JSON reply holds "ret":0; the reply text becomes the failure
        // message.
        assertTrue(reply, reply.contains("\"ret\":0"));
    }
}
