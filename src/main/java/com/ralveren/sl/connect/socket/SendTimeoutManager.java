/*
 * Runs a single 5-second watchdog for sent frames on one shared Timer thread. SLSocket arms it
 * after each successful write and disarms it when any frame arrives or on disconnect. If the
 * watchdog fires first, it broadcasts locally the same reconnect action that SLSocket uses.
 */
package com.ralveren.sl.connect.socket;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralveren.sl.intents.SLIntent;
import com.ralveren.sl.utils.Log;
import com.blankj.utilcode.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * sokcet 5秒发送消息超时
 */
public class SendTimeoutManager {
    private static final String TAG = SendTimeoutManager.class.getSimpleName();
    private static volatile SendTimeoutManager mSendTimeoutManager = null;
    /**
     * The timeout in milliseconds, passed as the Timer delay.
     */
    private static final int TIMEOUT = 5 * 1000;
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask = null;

    private SendTimeoutManager() {
    }

    public static SendTimeoutManager getInstance() {
        if (mSendTimeoutManager == null) {
            synchronized (SendTimeoutManager.class) {
                if (mSendTimeoutManager == null) {
                    mSendTimeoutManager = new SendTimeoutManager();
                }
            }
        }
        return mSendTimeoutManager;
    }

    /**
     * 开启发送消息超时管理
     */
    public void startTimeoutManager() {
        if (mTimer != null) {
            Log.e(TAG, "startTimeoutManager,start Timer");
            // Cancelling the earlier task means only the latest send is timed, and each new send
            // restarts the full 5 seconds.
            if (mTimerTask != null) {
                Log.e(TAG, "startTimeoutManager,cancel Timer");
                mTimerTask.cancel();
            }
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.e(TAG, "send msg timeout,reconnect");
                    reconnect();
                }
            };

            // This is a one-shot schedule: the task runs once, TIMEOUT milliseconds from now,
            // unless it is cancelled first.
            mTimer.schedule(mTimerTask, TIMEOUT);
        } else {
            Log.e(TAG, "startTimeoutManager,mTimer is null");
        }
    }

    /**
     * 移除定时器
     */
    public void removeTimeoutManager() {
        if (mTimerTask != null) {
            Log.e(TAG, "removeTimeoutManager,remove Timer");
            try {
                mTimerTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so that a later start or remove finds no pending task.
            mTimerTask = null;
        }
    }

    /**
     * 重新连接
     */
    private void reconnect() {
        //重新建立连接
        Intent intent = new Intent(SLIntent.Action.ACTION_SOCKET_RECONNECTED);
        LocalBroadcastManager.getInstance(Utils.getApp()).sendBroadcast(intent);
    }

}
