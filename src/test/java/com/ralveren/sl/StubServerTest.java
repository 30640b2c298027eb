package com.ralveren.sl;

import android.os.Looper;

import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.models.rspmodel.SessionInitRspModel;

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
}
