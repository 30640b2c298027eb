/*
 * Exercises the owner's handling of club join requests. ownerWithRequest uses ClubAdminTest
 * helpers to create an owner, a club and one applicant, then logs the owner in, so each notes list
 * holds a single request. openNotes builds NoteListActivity and waits for that one row. status,
 * note and memberStatus read the row's status text, the server's note and the applicant's member
 * status for the assertions. Tests act through the row's buttons, then poll both the UI and server
 * state.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.fragments.MeFragment;
import com.ralveren.sl.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static com.ralveren.sl.activitys.ClubAdminTest.applicant;
import static com.ralveren.sl.activitys.ClubAdminTest.newClub;
import static com.ralveren.sl.activitys.ClubAdminTest.row;
import static com.ralveren.sl.activitys.ClubAdminTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteTest extends StubServerTest {

    /**
     * These fields are set by ownerWithRequest and read by note and memberStatus. refuseAndAgree
     * calls it twice, so the second call replaces them.
     */
    private int clubId;
    private int uid;
    private ListView list;

    private void ownerWithRequest() throws Exception {
        String owner = newUser();
        clubId = newClub();
        uid = applicant(clubId);
        // Logging back in as the owner makes the owner's notes the ones NoteListActivity fetches.
        logIn(owner, "secret1");
    }

    private void openNotes(Intent intent) throws Exception {
        list = Robolectric.buildActivity(NoteListActivity.class, intent).setup().get().findViewById(R.id.noteList);
        // The wait needs exactly one row, so a second note for this session would keep it polling.
        waitFor("the notes", () -> list.getCount() == 1);
    }

    private String status() {
        return ((TextView) row(list, 0).findViewById(R.id.txtStatus)).getText().toString();
    }

    private State.Note note() {
        // Takes the first note of this club; get() throws if the server holds none.
        return state(s -> s.notes.stream().filter(n -> n.clubId == clubId).findFirst().get());
    }

    private int memberStatus() {
        return state(s -> s.club(clubId).member(uid).status);
    }

    /** The Me tab shows the dot for a new note; the notes screen lists it and stores the newest id. */
    @Test
    public void newNoteShowsDotAndList() throws Exception {
        ownerWithRequest();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Drives Home through a full stop and restart, so the Me tab is resumed after the note
        // already exists on the server.
        home.pause().stop().start().resume();
        View me = home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get().getView();
        waitFor("the dot", () -> me.findViewById(R.id.imgDot).getVisibility() == View.VISIBLE);
        me.findViewById(R.id.imgNote).performClick();
        openNotes(shadowOf(home.get()).getNextStartedActivity());
        assertEquals(note().title, ((TextView) row(list, 0).findViewById(R.id.txtTitle)).getText().toString());
        // Opening the list is expected to store the newest note id in SharedPreferences.
        assertEquals(note().id, SharedPreferencesUtil.getMaxNoteId());
    }

    /** Agree with a remark (empty refused): the remark screen hands it to the row, which sends note/op; the new member gets it as remark name. */
    @Test
    public void agreeWithRemark() throws Exception {
        ownerWithRequest();
        // A null intent opens the list directly, with no extras.
        openNotes(null);
        row(list, 0).findViewById(R.id.txtAgreeRemark).performClick();
        // The remark screen is started from the application context, so the next started intent is
        // read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UpdateMemberRemarkActivity remark = Robolectric.buildActivity(UpdateMemberRemarkActivity.class, next).setup().get();
        // The first confirm, with the field empty, must only show a toast; the screen finishes
        // only after text is entered.
        remark.findViewById(R.id.txtConfirm).performClick();
        assertEquals(remark.getString(R.string.please_input_remark), ShadowToast.getTextOfLatestToast());
        ((EditText) remark.findViewById(R.id.edtRemark)).setText("old friend");
        remark.findViewById(R.id.txtConfirm).performClick();
        assertTrue(remark.isFinishing());
        // row(list, 0) is read again on every poll, so the wait sees the row after it updates.
        waitFor("the row to show joined", () -> status().equals(remark.getString(R.string.joined)));
        assertEquals("old friend", note().remark);
        assertEquals(State.Member.STATUS_JOINED, memberStatus());
        assertEquals("old friend", state(s -> s.club(clubId).member(uid).remark));
    }

    /** Refuse, and plain agree, from the row's buttons; a handled row hides them. */
    @Test
    public void refuseAndAgree() throws Exception {
        ownerWithRequest();
        openNotes(null);
        row(list, 0).findViewById(R.id.txtRefuse).performClick();
        waitFor("the row to show refused", () -> status().equals(RuntimeEnvironment.getApplication().getString(R.string.refused)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.lilOp).getVisibility());
        assertEquals(State.Member.STATUS_REFUSED, memberStatus());

        // A second call creates a fresh club and applicant and replaces clubId and uid, and the
        // list is reopened so row 0 is the new request.
        ownerWithRequest();
        openNotes(null);
        row(list, 0).findViewById(R.id.txtAgree).performClick();
        waitFor("the member to join", () -> memberStatus() == State.Member.STATUS_JOINED);
        // A plain agree leaves the note's remark as an empty string.
        assertEquals("", note().remark);
    }
}
