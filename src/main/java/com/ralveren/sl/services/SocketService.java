/*
 * Runs as a started Android service that owns the socket connection. On creation it registers a
 * connectivity receiver, runs in the foreground on API 26 and above, sets up the reconnect and
 * system-event proxies, starts a socket thread if the network is up, subscribes to EventBus and
 * starts heartbeats. Reconnection is triggered either by a NetChangeEvent reporting connectivity
 * or by the reconnect proxy's callback. Both paths use the same sequence: stop the thread,
 * disconnect, then start again. onDestroy tears the pieces down and unregisters from EventBus and
 * the receiver.
 */
package com.ralveren.sl.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralveren.sl.R;
import com.ralveren.sl.connect.receiver.proxy.connect.HeartbeatProxy;
import com.ralveren.sl.connect.receiver.proxy.connect.ReconnectedProxy;
import com.ralveren.sl.connect.receiver.proxy.connect.SystemEventProxy;
import com.ralveren.sl.connect.socket.SLSocket;
import com.ralveren.sl.connect.thread.SLThread;
import com.ralveren.sl.events.NetChangeEvent;
import com.ralveren.sl.events.SystemErrorEvent;
import com.ralveren.sl.manager.NetErrorManager;
import com.ralveren.sl.receivers.NetChangeReceiver;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.NetworkUtil;
import com.ralveren.sl.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于Socket通信的后台服务
 */
public class SocketService extends Service {

    /****************************************************************************/
    //属性定义区
    /****************************************************************************/
    private static final String TAG = SocketService.class.getSimpleName();
    /**
     * Holds the current socket thread. It is replaced on each connect while online and stays
     * referenced after being told to stop.
     */
    private SLThread mSLThread;//socket收发线程
    private ReconnectedProxy mReconnectedProxy;//socket连接代理
    private SystemEventProxy mSystemEventProxy;//系统事件代理
    private NetChangeReceiver netChangeReceiver;


    /****************************************************************************/
    //重写函数区
    /****************************************************************************/
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG,"onStartCommand");
        // Returns the base class's default restart mode; the intent itself is not read.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        Log.e(TAG,"onCreate");
        super.onCreate();
        // Order matters here. initProxy reads mReconnectedListener, which is already assigned
        // because field initializers run before onCreate. EventBus registration comes after the
        // first connect attempt, so events posted before that point do not reach this service.
        registerNetChangeReceiver();
        foregroundNotification();
        initProxy();
        connectSocket();
        EventBus.getDefault().register(this);
        HeartbeatProxy.getInstance().initHeartbeatProxy();
        HeartbeatProxy.getInstance().sendDelayHeartbeat();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"onDestroy");
        // Stops the thread before disconnecting the shared socket singleton, then releases the
        // proxies, EventBus, the heartbeat and the receiver registered in onCreate.
        destroyThread();
        SLSocket.getInstance().disconnect();
        destroyProxy();
        EventBus.getDefault().unregister(this);
        HeartbeatProxy.getInstance().destroyHeartbeatProxy();
        destroyNetChangeReceiver();
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }


    /****************************************************************************/
    //private函数定义区
    /****************************************************************************/

    /**
     * 销毁线程
     */
    private void destroyThread(){
        Log.e(TAG,"destroyThread");
        if (mSLThread != null){
            // Only calls setStart(false). The reference stays in mSLThread until connectSocket
            // overwrites it.
            mSLThread.setStart(false);
        }
    }


    /**
     * 重连Socket
     */
    private void reconnectSocket(){
        // The old thread is told to stop and the socket is disconnected before connectSocket
        // creates a new thread, so each reconnect starts from a disconnected socket.
        destroyThread();
        SLSocket.getInstance().disconnect();
        connectSocket();
    }

    /**
     * 连接Socket
     */
    private void connectSocket(){
        Log.e(TAG,"connectSocket");
        //仅在网络已连接时建立连接
        if (NetworkUtil.getInstance().isNetworkConnected(getApplicationContext())){
            // The previous thread is stopped here as well, which covers callers such as onCreate
            // that do not go through reconnectSocket.
            if (mSLThread != null){
                mSLThread.setStart(false);
            }
            mSLThread = new SLThread();
            mSLThread.start();
        }else {
            Log.e(TAG,"network no connected");
        }

    }


    /**
     * 初始化代理
     */
    private void initProxy(){
        //重连代理初始化
        mReconnectedProxy = ReconnectedProxy.getInstance();
        // Passes the application context and this service's listener; destroyProxy later passes
        // the same application context when undoing the setup.
        mReconnectedProxy.initConnectProxy(getApplicationContext(),mReconnectedListener);

        //系统事件代理初始化
        mSystemEventProxy = new SystemEventProxy();
        mSystemEventProxy.initSystemEventProxy();
    }


    /**
     * 销毁代理
     */
    private void destroyProxy(){
        if (mReconnectedProxy != null){
            mReconnectedProxy.destroyConnectProxy(getApplicationContext());
        }

        if (mSystemEventProxy != null){
            mSystemEventProxy.destroySystemEventProxy();
        }
    }


    /**
     * Android 8.0及以上以前台服务方式运行
     */
    @TargetApi(26)
    private void foregroundNotification(){
        // Below API 26 nothing is posted, and the service runs as an ordinary background service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel =
                    new NotificationChannel(CHANNEL_ID_STRING,getString(R.string.app_run_str), NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel whose ID already exists updates it instead of adding a duplicate.
            notificationManager.createNotificationChannel(mChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING).build();
            // The notification id is fixed at 1, and the notification stays shown while the
            // service is in the foreground.
            startForeground(1, notification);
        }
    }


    /****************************************************************************/
    //Public函数定义区
    /****************************************************************************/

    /**
     * EventBus接收器，网络恢复连接后重连Socket
     */
    @Subscribe
    public void onNetChangeEvent(NetChangeEvent event){
        // Runs on the posting thread because no thread mode is given. Only a connected state
        // triggers a reconnect; a disconnect is just logged.
        Log.e(TAG,"onNetChangeEvent");
        if (event != null){
            Log.e(TAG,"onNetChangeEvent,isConnected="+event.isConnected);
            if (event.isConnected){
                reconnectSocket();
            }

        }
    }


    /**
     * EventBus接收器，用于接收后台输出的错误码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerSystemError(SystemErrorEvent event) {
        // Runs on the main thread so the toast can be shown. An empty message skips the toast, but
        // the code and message still go to NetErrorManager.
        if (event != null) {
            if (!TextUtils.isEmpty(event.errMsg)) {
                ToastUtil.showShort(event.errMsg);
            }
            NetErrorManager.getInstance().handlerSystemErrorIfNeed(event.errCode, event.errMsg);
        }
    }


    //响应连接回调
    private ReconnectedProxy.ReconnectedListener mReconnectedListener = new ReconnectedProxy.ReconnectedListener() {

        // Called by ReconnectedProxy, and runs the same reconnect sequence as a network change.
        @Override
        public void onReconnected() {
            Log.e(TAG,"mReconnectedListener onReconnected");
            reconnectSocket();
        }

    };

    /**
     * Listens for the platform connectivity broadcast. It is registered first in onCreate and
     * unregistered last in onDestroy.
     */
    private void registerNetChangeReceiver(){
        netChangeReceiver = new NetChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, intentFilter);
    }

    private void destroyNetChangeReceiver(){
        if (netChangeReceiver !=  null){
            unregisterReceiver(netChangeReceiver);
        }
    }

    /**
     * This channel ID is used both to create the channel and to build the foreground notification,
     * so the two must stay equal.
     */
    private static final String CHANNEL_ID_STRING = "sl001";
}
