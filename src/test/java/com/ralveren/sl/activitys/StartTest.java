/*
 * Drives the launcher screen against the server that StubServerTest provides, and checks what a
 * start leaves behind: the next screen, the stored key and gate address, and the Home pager. The
 * first test starts with no user and follows the started intent into HomeActivity. The second
 * creates a user first, then compares the stored token before and after the launcher runs. Both
 * tests poll with waitFor because the launcher moves on only after its requests are answered.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ralveren.sl.R;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StubServerTest {

    /** The launcher starts a session, then Home opens on the Club tab. */
    @Test
    public void freshStartReachesHomeOnClubTab() throws Exception {
        // setup() runs create, start and resume, but the launcher's requests finish later, so the
        // next line polls instead of asserting at once.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        waitFor("Home to open", () -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(SharedPreferencesUtil.getRsaKey().isEmpty());
        assertEquals("127.0.0.1:" + server.port(), SharedPreferencesUtil.getGateUrl());

        // Home is built from the captured intent, so any extras the launcher set reach it as in a
        // real start.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 1 of 3 is the middle page, so Home does not open on its first tab.
        assertEquals(1, pager.getCurrentItem());
    }

    /** Logged in: the launcher refreshes the login (a new access token) before Home opens. */
    @Test
    public void loggedInStartRefreshesTheLogin() throws Exception {
        newUser();
        // Taken before the launcher runs, so the inequality below shows the token was replaced.
        String before = SharedPreferencesUtil.getToken();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("Home to open", () -> shadowOf(splash).peekNextStartedActivity() != null);

        assertNotEquals(before, SharedPreferencesUtil.getToken());
        // The server must map the new token to the same uid stored locally, so the refresh did not
        // switch users.
        assertEquals(server.state().userForToken(SharedPreferencesUtil.getToken()).uid, SharedPreferencesUtil.getUid());
    }
}
