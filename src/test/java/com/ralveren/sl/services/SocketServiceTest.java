package com.ralveren.sl.services;

import android.app.AlarmManager;

import com.ralveren.sl.SLApplication;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.connect.socket.SLSocket;
import com.ralveren.sl.connect.thread.SLThread;
import com.ralveren.sl.models.rspmodel.HomeInfoRspModel;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import stubserver.SocketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest extends StubServerTest {

    /** The service dials home/index's gate, logs in by token, heartbeats, and logs in again after the link drops. */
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

    /**
     * SLSocket against a bare gate: a length that comes in two reads, a link that ends or is reset in the middle of
     * a frame (each asks to reconnect), and a disconnect in the middle of a frame (the reading thread ends).
     */
    @Test
    public void framesAndBrokenLinks() throws Exception {
        newUser();
        startSocket();
        try (ServerSocket gate = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            gate.setSoTimeout(10000);
            HomeInfoRspModel home = SharedPreferencesUtil.getHomeInfo();
            home.session.gate_port = gate.getLocalPort();
            SharedPreferencesUtil.saveHomeInfo(home);
            SLSocket.getInstance().reconnected();
            waitFor("the reconnect", () -> reconnects == 1);
            Socket link = accept(gate);
            byte[] login = frame(11001, SocketServer.response(0, null, SharedPreferencesUtil.getUid()));
            link.getOutputStream().write(login, 0, 1);
            Thread.sleep(200);
            link.getOutputStream().write(login, 1, login.length - 1);
            waitFor("the login whose length came in two reads", () -> socketLogins.count == 2);

            link.getOutputStream().write(login, 0, 20);
            link.close();
            waitFor("the reconnect after the link ended mid-frame", () -> reconnects == 2);
            link = accept(gate);
            link.getOutputStream().write(login, 0, 20);
            link.setSoLinger(true, 0);
            Set<Thread> earlier = readers();
            link.close();
            waitFor("the reconnect after a reset mid-frame", () -> reconnects == 3);
            link = accept(gate);
            Set<Thread> reader = readers();
            reader.removeAll(earlier);
            link.getOutputStream().write(login, 0, 20);
            Thread.sleep(200);
            SLSocket.getInstance().disconnect();
            waitFor("the reader to end", () -> reader.stream().noneMatch(Thread::isAlive));
            assertEquals(3, reconnects);
        }
    }

    /** The app's next connection to the gate, its login frame read. */
    private static Socket accept(ServerSocket gate) throws Exception {
        Socket link = gate.accept();
        DataInputStream in = new DataInputStream(link.getInputStream());
        in.readFully(new byte[in.readUnsignedShort() - 2]);
        return link;
    }

    private static Set<Thread> readers() {
        Set<Thread> readers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof SLThread && t.isAlive()) {
                readers.add(t);
            }
        }
        return readers;
    }

    /** A frame as the stand-in's gate writes it: 37 header bytes (length, version, uid, cmd, ...), then the body. */
    private static byte[] frame(int cmd, byte[] body) {
        return ByteBuffer.allocate(37 + body.length).putShort((short) (37 + body.length)).putShort((short) 1)
                .putInt(SharedPreferencesUtil.getUid()).putInt(cmd).putInt(0).putInt((int) (System.currentTimeMillis() / 1000))
                .putInt(1).putInt(0).put((byte) 0).put((byte) 0).putShort((short) 0).putShort((short) 1).put((byte) 0)
                .putShort((short) body.length).put(body).array();
    }
}
