/*
 * Keeps the socket heartbeat going with AlarmManager. initHeartbeatProxy builds a one-shot
 * RTC_WAKEUP alarm whose PendingIntent broadcasts ACTION_HEARTBEAT_ALARM, and registers a receiver
 * for that action on the application context. Each time the alarm fires, the receiver sends a
 * heartbeat through SLSocket and schedules the next alarm, so the chain keeps itself alive.
 * resendHeartbeat restarts the chain at once, and destroyHeartbeatProxy cancels the pending alarm
 * and unregisters the receiver. Until initHeartbeatProxy runs, scheduling and cancelling do
 * nothing, but heartbeats are still sent.
 */
package com.ralveren.sl.connect.receiver.proxy.connect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ralveren.sl.connect.socket.MsgCmd.ReqCmd;
import com.ralveren.sl.connect.socket.PackMsg;
import com.ralveren.sl.connect.socket.SLSocket;
import com.ralveren.sl.intents.SLIntent;
import com.ralveren.sl.utils.Log;
import com.blankj.utilcode.util.Utils;

import java.util.Calendar;

/**
 * 类描述：心跳连接代理
 */
public class HeartbeatProxy {

    /**
     * Lazily created single instance; it is volatile so that the double-checked locking in
     * getInstance publishes a fully built object.
     */
    private static volatile HeartbeatProxy mHeartbeatProxy;
    /**
     * Seconds between heartbeats, added to the current time whenever the next alarm is set.
     */
    private int heartbeatTime = 10;
    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;
    private static final String TAG = HeartbeatProxy.class.getSimpleName();

    public static HeartbeatProxy getInstance() {
        if (mHeartbeatProxy == null) {
            synchronized (HeartbeatProxy.class) {
                if (mHeartbeatProxy == null) {
                    mHeartbeatProxy = new HeartbeatProxy();
                }
            }
        }
        return mHeartbeatProxy;
    }

    public void initHeartbeatProxy() {
        initAlarm();
        initSystemAlarmProxy();
    }

    private HeartbeatProxy() {

    }

    private void initAlarm() {
        mAlarmManager = (AlarmManager) Utils.getApp().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(SLIntent.Action.ACTION_HEARTBEAT_ALARM);
        // One PendingIntent serves both set and cancel, so cancel removes exactly the alarm that
        // was set here.
        mPendingIntent = PendingIntent.getBroadcast(Utils.getApp(), 0, intent, 0);
    }

    public void setHeartbeatTime(int heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
        resendHeartbeat();
    }

    public void sendDelayHeartbeat() {
        Log.v(TAG, "delaySendHeartbeat");
        if (mAlarmManager != null && mPendingIntent != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // With the default of 10, an alarm set at time T fires at T plus 10 seconds. Setting
            // again with the same PendingIntent replaces any earlier alarm.
            calendar.add(Calendar.SECOND, heartbeatTime);
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mPendingIntent);
        }
    }

    public void resendHeartbeat() {
        Log.v(TAG, "resendHeartbeat");
        // Cancelling first stops the old alarm from firing shortly after the immediate send.
        cancelHeartbeat();
        sendHeartbeatMsg();
        sendDelayHeartbeat();
    }

    private void cancelHeartbeat() {
        Log.v(TAG, "cancelHeartbeat");
        if (mAlarmManager != null && mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, SLIntent.Action.ACTION_HEARTBEAT_ALARM)) {
                Log.e(TAG, "Heartbeat alarm time out");
                sendHeartbeatMsg();
                sendDelayHeartbeat();
            }
        }
    };

    private void sendHeartbeatMsg() {
        SLSocket.getInstance().sendMessage(PackMsg.getInstance().getHeartbeatByte(), ReqCmd.HEARTBEAT_CMD, false);
    }

    public void destroyHeartbeatProxy(){
        cancelHeartbeat();
        destroySystemAlarmProxy();
    }


    private void initSystemAlarmProxy() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SLIntent.Action.ACTION_HEARTBEAT_ALARM);
        Utils.getApp().registerReceiver(mBroadcastReceiver, filter);
    }


    private void destroySystemAlarmProxy() {
        try {
            Utils.getApp().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
