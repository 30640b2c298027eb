package com.ralveren.sl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ralveren.sl.events.SocketLoginSuccessEvent;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.models.rspmodel.SessionInitRspModel;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.services.SocketService;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.blankj.utilcode.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the stand-in server: it starts the server once, points the app's
 * fixed hosts at it through the JVM's HTTP proxy setting, and waits for answers by running the main looper.
 */
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class StubServerTest {

    protected static StubServer server;
    private static int serial;

    @Before
    public void startServer() throws Exception {
        // utilcode keeps the first Application it saw; each test has its own
        Utils.init(RuntimeEnvironment.getApplication());
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /**
     * Ends what a test left running that would act in later tests: the socket service (else its reconnects would
     * read a later test's empty prefs and dial the code's fixed address) and the default EventBus's subscribers.
     */
    @After
    public void stopSocketAndSubscribers() throws Exception {
        if (socketService != null) {
            socketService.destroy();
            socketService = null;
            LocalBroadcastManager.getInstance(Utils.getApp()).unregisterReceiver(reconnectCounter);
        }
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Counts the socket's logins (SocketLoginSuccessEvent). */
    public static class SocketLogins {
        public int count;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLogin(SocketLoginSuccessEvent event) {
            count++;
        }
    }

    protected static ServiceController<SocketService> socketService;
    protected static SocketLogins socketLogins;
    /** The app's own reconnect requests (a dropped link, a failed send or a send timeout) since startSocket. */
    protected static int reconnects;
    private static BroadcastReceiver reconnectCounter;

    /** home/index for the gate address, then SocketService as the system starts it; waits for its socket login. */
    protected static void startSocket() throws Exception {
        HomeRequest.fetchHomeInfo();
        waitFor("the gate address", () -> "127.0.0.1".equals(Resource.getSocketHost()));
        assertEquals(server.state().socketPort, Resource.getSocketPort());
        EventBus.getDefault().register(socketLogins = new SocketLogins());
        reconnects = 0;
        LocalBroadcastManager.getInstance(Utils.getApp()).registerReceiver(reconnectCounter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reconnects++;
            }
        }, new IntentFilter("com.ralveren.sl.action_socket_reconnected"));
        socketService = Robolectric.buildService(SocketService.class).create().startCommand(0, 0);
        waitFor("the socket login", () -> socketLogins.count > 0);
    }

    /**
     * Runs the main looper until the condition holds, failing after 10 seconds. The condition runs under the
     * stand-in's lock, so it may read server.state() while handlers change it.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!holds(condition)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
    }

    private static boolean holds(Callable<Boolean> condition) throws Exception {
        synchronized (server.state()) {
            return condition.call();
        }
    }

    /** A name no earlier test used, for accounts and mobiles on the shared server (fixed width, so no two read alike). */
    protected static String unique(String prefix) {
        return prefix + String.format("%05d%03d", System.nanoTime() % 100000, ++serial % 1000);
    }

    /** account/init through the app's own request, as SplashActivity runs it. */
    protected static void initSession() throws Exception {
        final boolean[] done = {false};
        HomeRequest.initSession(new HomeRequest.InitSessionListener() {
            @Override
            public void onSuccess(SessionInitRspModel result) {
                done[0] = true;
            }

            @Override
            public void onError(int errCode) {
                throw new AssertionError("account/init failed: " + errCode);
            }
        });
        waitFor("account/init", () -> done[0]);
    }

    /** Registers an account through the app's own requests (send-code, register) with the code the server sent. */
    protected static void signUp(final String account, final String mobile, String password) throws Exception {
        HomeRequest.sendCode(mobile, 1);
        waitFor("the register code", () -> server.state().lastCode(mobile, 1) != null);
        HomeRequest.register(account, mobile, server.state().lastCode(mobile, 1), password);
        waitFor("the account", () -> server.state().userByAccount(account) != null);
    }

    /** Logs in by account and password through the app's own request (a session first, as on start). */
    protected static void logIn(String account, String password) throws Exception {
        SharedPreferencesUtil.clearLoginInfo();
        initSession();
        HomeRequest.login(account, password);
        waitFor("the login", () -> !SharedPreferencesUtil.getToken().isEmpty());
    }

    /** A new account, logged in; returns its account name (the password is "secret1"). */
    protected static String newUser() throws Exception {
        String account = unique("user");
        initSession();
        signUp(account, "1" + String.format("%010d", Math.abs(account.hashCode()) % 1000000000L + serial), "secret1");
        logIn(account, "secret1");
        return account;
    }

    /** A new hot match of the first event in the stand-in's catalogue that kicked off minutesAgo minutes ago. */
    protected static stubserver.State.Match newMatch(int minutesAgo) {
        stubserver.State state = server.state();
        synchronized (state) {
            stubserver.State.Match m = new stubserver.State.Match();
            m.id = java.util.Collections.max(state.matches.keySet()) + 1;
            m.sportType = 1;
            m.eventId = state.events.get(0).id;
            m.matchtime = stubserver.State.now() - minutesAgo * 60;
            m.home = state.teams.get(0);
            m.away = state.teams.get(1);
            m.title = m.home.name + " vs " + m.away.name;
            m.hot = 1;
            state.matches.put(m.id, m);
            return m;
        }
    }
}
