/*
 * Runs a single socket connect off the caller's thread: run hands PackMsg's login bytes and the
 * isStart flag to SLSocket.connect, and prints any exception instead of rethrowing it.
 */
package com.ralveren.sl.connect.thread;

import com.ralveren.sl.connect.socket.PackMsg;
import com.ralveren.sl.connect.socket.SLSocket;

public class SLThread extends Thread {

    private static final String TAG = SLThread.class.getSimpleName();
    private boolean isStart = true;

    public SLThread() {
    }

    /**
     * Call before start() so that run reads the new value.
     */
    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    @Override
    public void run() {
        try {
            SLSocket.getInstance().connect(PackMsg.getInstance().getLoginByte(), isStart);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
