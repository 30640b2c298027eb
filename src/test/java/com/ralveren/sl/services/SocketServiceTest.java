package com.ralveren.sl.services;

import android.app.AlarmManager;

import com.ralveren.sl.SLApplication;
import com.ralveren.sl.StubServerTest;
import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.SocketServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest extends StubServerTest {

    /** J60: the service dials home/index's gate, logs in by token, heartbeats, and logs in again after the link drops. */
    @Test
    public void staysConnected() throws Exception {
        newUser();
        startSocket();
        ShadowAlarmManager alarms = shadowOf(Utils.getApp().getSystemService(AlarmManager.class));
        SLApplication.timeOffset = 600;
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitFor("the heartbeat reply", () -> Math.abs(SLApplication.timeOffset) < 5);
        assertTrue(alarms.peekNextScheduledAlarm() != null);

        int port = server.state().socketPort;
        SocketServer.stop(server.state());
        SocketServer.start(server.state(), port);
        waitFor("the login after the link dropped", () -> socketLogins.count == 2);
    }

    /** SendTimeoutManager: a send with no frame back within 5 s makes the client reconnect and log in again. */
    @Test
    public void silentServerLeadsToReconnect() throws Exception {
        newUser();
        startSocket();
        ShadowAlarmManager alarms = shadowOf(Utils.getApp().getSystemService(AlarmManager.class));
        synchronized (server.state()) {
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            waitFor("the send timeout", () -> reconnects > 0);
        }
        waitFor("the second login", () -> socketLogins.count == 2);
    }
}
