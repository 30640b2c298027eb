package com.ralveren.sl;

import android.os.Looper;

import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.models.rspmodel.SessionInitRspModel;
import com.ralveren.sl.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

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
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /** Runs the main looper until the condition holds, failing after 10 seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A name no earlier test used, for accounts and mobiles on the shared server. */
    protected static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000 + (++serial);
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
}
