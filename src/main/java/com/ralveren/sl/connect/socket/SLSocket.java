/*
 * Holds the single TCP connection to the chat server. connect opens the connection, writes the
 * login frame, then blocks the calling thread in listenerMessage, which reads length-prefixed
 * frames and hands each complete one to RouteReceiver. sendMessage writes each frame from a new
 * thread and arms SendTimeoutManager, and any received frame disarms it. Failed sends, a closed
 * remote end and send timeouts all end in the ACTION_SOCKET_RECONNECTED local broadcast, which
 * leaves reopening the connection to its receivers. disconnect closes everything so the blocked
 * read ends.
 */
package com.ralveren.sl.connect.socket;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralveren.sl.R;
import com.ralveren.sl.connect.receiver.base.RouteReceiver;
import com.ralveren.sl.events.SystemErrorEvent;
import com.ralveren.sl.intents.SLIntent;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.utils.Log;
import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.greenrobot.eventbus.EventBus;

/**
 * socket 通信
 */
public class SLSocket {
    private static volatile SLSocket mSLSocket = null;
    private static final String TAG = SLSocket.class.getSimpleName();
    // 超时断开
    private static final String ERROR_SOCKET_CLOSE = "Socket closed";
    private static final String ERROR_SOCKET_TIMEOUT = "recvfrom failed: ETIMEDOUT (Connection timed out)";
    /**
     * These fields are replaced on each connect and set to null by disconnect; listenerMessage and
     * sendMsg check them for null to notice a disconnect.
     */
    private Socket mSocket;
    private OutputStream mOutputStream;
    private InputStream mInputStream;

    private SLSocket() {
    }

    public static SLSocket getInstance() {
        if (mSLSocket == null) {
            synchronized (SLSocket.class) {
                if (mSLSocket == null) {
                    mSLSocket = new SLSocket();
                }
            }
        }
        return mSLSocket;
    }

    /**
     * socket 连接
     *
     * @throws IOException
     * @throws NullPointerException
     */
    public void connect(byte[] loginMsg, boolean isStart) throws IOException, NullPointerException {

        mSocket = new Socket();

        // Connecting and writing the login frame happen before the try, so their IOExceptions
        // reach the caller and no reconnect broadcast is sent for them.
        mSocket.connect(new InetSocketAddress(Resource.getSocketHost(), Resource.getSocketPort()));
        mOutputStream = mSocket.getOutputStream();

        mOutputStream.write(loginMsg);
        mOutputStream.flush();
        mInputStream = mSocket.getInputStream();
        try {
            // This call returns only when reading stops, so connect holds its thread for the whole
            // life of the connection.
            listenerMessage(isStart);
        } catch (Exception e) {
            e.printStackTrace();
            disconnectNotifyUI();
            Log.e(TAG, "socket disconnect message=" + e.getMessage());
            // 本地 disconnect() 关闭的不重连；超时、连接被重置等远端断开都重连
            if (!TextUtils.equals(ERROR_SOCKET_CLOSE, e.getMessage())) {
                reconnected();
            }
        }

    }

    /**
     * 接受socket 消息
     *
     * @param isStart
     * @throws IOException
     * @throws NullPointerException
     */
    private void listenerMessage(boolean isStart) throws IOException, NullPointerException {
        // With isStart false the loop never runs and the method returns at once.
        while (mInputStream != null && isStart) {
            if (mSocket != null && mSocket.isInputShutdown()) {
                Log.e(TAG, "mInputStream isInputShutdown ...");
                mInputStream = mSocket.getInputStream();
            }

            byte[] LengthArray = new byte[2]; //长度为长度单位number2个字节，存起来
            int readCount = mInputStream.read(LengthArray, 0, 2); //声明读取字节的长度
            if (readCount == 1) {
                //只读到长度的第1个字节，再读第2个
                readCount = mInputStream.read(LengthArray, 1, 1);
            }
            Log.e(TAG, "readCount=" + readCount);
            // A -1 from either read of the prefix means the remote end closed; listening ends
            // after the reconnect broadcast.
            if (readCount < 0) {
                Log.e(TAG, "listenerMessage remote socket is disconnected");
                //读取异常 关闭连接
                reconnected();
                return;
            }
            //获取数据长度
            int packetLength = getLength(LengthArray);
            // A length prefix of 2 or less leaves nothing to read, and listening ends here with no
            // reconnect broadcast.
            if (packetLength <= 0) {
                return;
            }
            //创建空数组
            byte[] readDataArray = new byte[packetLength];

            // Counts the bytes of this frame read so far, because read may return fewer bytes than
            // asked and the loop below repeats until the frame is full.
            int len = 0;

            // 循环读取,直至读满 packetLength 个字节
            while (len < packetLength) {
                if (mInputStream == null || mSocket.isInputShutdown()) {
                    if (mSocket != null && mSocket.isInputShutdown()) {
                        Log.e(TAG, "mInputStream isInputShutdown ...");
                        mInputStream = mSocket.getInputStream();
                    }
                    if (mInputStream == null) {
                        //已 disconnect()
                        return;
                    }
                    continue;
                }
                try {
                    int currLen = mInputStream.read(readDataArray, len, packetLength - len);
                    if (currLen > 0) {
                        //记录当前已经结束到第几个
                        len += currLen;
                    } else if (currLen < 0) {
                        Log.e(TAG, "listenerMessage remote socket is disconnected");
                        reconnected();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is rethrown so that connect's handler decides whether to
                    // broadcast a reconnect.
                    throw e;
                }
            }
            // Any complete frame counts as the reply to the last send, so the pending 5-second
            // timeout is cancelled before routing.
            SendTimeoutManager.getInstance().removeTimeoutManager();
            //解析消息据体
            parserMessage(readDataArray);

        }
        Log.e(TAG, "listenerMessage end");

    }

    /**
     * 解析接收到的socket 数据
     *
     * @param readDataArray
     */
    private void parserMessage(byte[] readDataArray) {
        RouteReceiver mRouteReceiver = new RouteReceiver();
        // A new RouteReceiver is made for each frame and runs on the reading thread; the array
        // holds the frame without its 2-byte length prefix.
        mRouteReceiver.doReceiver(Utils.getApp(), readDataArray);
    }

    private int getLength(byte[] lenByte) {
        if (lenByte == null) {
            return 0;
        }
        ByteBuffer mByteBuffer = ByteBuffer.wrap(lenByte);
        mByteBuffer.order(ByteOrder.BIG_ENDIAN);
        short mShort = mByteBuffer.getShort();
        // The prefix counts its own two bytes, so it is read unsigned and 2 is subtracted: bytes
        // 0x00 0x2F give 47, which leaves 45 bytes to read.
        return (mShort & 0xFFFF) - 2;
    }

    /**
     * 断开socket 连接
     */
    public void disconnect() {
        Log.e(TAG, "disconnect");
        // Any pending send timeout is cancelled first so that no reconnect broadcast fires after a
        // deliberate disconnect.
        SendTimeoutManager.getInstance().removeTimeoutManager();
        if (mInputStream != null) {
            try {
                // Closing the input stream makes the blocked read in listenerMessage fail, and the
                // null field lets the inner read loop return.
                mInputStream.close();
                mInputStream = null;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
                mOutputStream = null;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (mSocket != null) {
            try {
                mSocket.close();
                mSocket = null;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 发送socket 消息
     *
     * @param data
     */
    public void sendMessage(final byte[] data, final int cmd, boolean isShowErr) {
        // Each call starts its own thread, so sending never blocks the caller, but separate calls
        // may reach the socket in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMsg(data, cmd, isShowErr);
            }
        }).start();


    }

    /**
     * This overload shows the disconnect error to the user when the send fails.
     */
    public void sendMessage(final byte[] data, final int cmd) {
        sendMessage(data, cmd, true);
    }

    /**
     * Synchronized on the instance, so only one frame is written at a time even though each send
     * runs on its own thread.
     */
    private synchronized void sendMsg(byte[] data, int cmd, boolean isShowErr) {

        if (data == null || data.length <= 0) {
            Log.e(TAG, "sendMessage,data is null");
            return;
        }
        //检测socket 是否可以发送数据
        if (mSocket != null) {
            try {
                //防止服务器异常断开连接,socket 假连接问题
                mSocket.sendUrgentData(0xFF);// 发送1个字节的紧急数据，默认情况下，服务器端没有开启紧急数据处理，不影响正常通信
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "sendMessage,remote socket is disconnected");
                //socket 断开
                sendMessageFail(cmd, isShowErr);
                return;
            }

            if (!mSocket.isConnected() || mSocket.isClosed()) {
                Log.e(TAG, "socket no connected");
                sendMessageFail(cmd, isShowErr);
                return;
            }
            try {
                if (mOutputStream == null || mSocket.isOutputShutdown()) {
                    Log.e(TAG, "mOutputStream isOutputShutdown ...");
                    mOutputStream = mSocket.getOutputStream();
                }
                mOutputStream.write(data);
                mOutputStream.flush();
                Log.e(TAG, "sendMessage...flush");

                // Arms the 5-second reply timer. listenerMessage cancels it when the next frame
                // arrives; if none arrives, a reconnect broadcast follows.
                SendTimeoutManager.getInstance().startTimeoutManager();
            } catch (Exception e1) {
                Log.e(TAG, "sendMessage Socket Exception");
                e1.printStackTrace();
                sendMessageFail(cmd, isShowErr);
            }
        } else {
            Log.e(TAG, "socket is null");
            sendMessageFail(cmd, isShowErr);
        }
    }

    /**
     * 超时没响应，或者发送失败重新连接
     */
    private void sendMessageFail(int cmd, boolean isShowErr) {
        Log.e(TAG, "sendMessageFail...,cmd=" + cmd);
        // Every failure asks for a reconnect, and isShowErr only decides whether the user also
        // sees the disconnect message.
        reconnected();
        if (isShowErr) {
            //通知UI
            notifySendStatus();
        }
    }

    /**
     * 通知ui 发送消息两出错
     */
    private void notifySendStatus() {
        // Posts error code -1 with the disconnect string on the default EventBus.
        EventBus.getDefault().post(new SystemErrorEvent(-1, Utils.getApp().getString(R.string.disconnect_str)));
    }

    /**
     * 给界面发送广播 socket断开重新连接
     */
    public void reconnected() {
        // Only sends the broadcast; the socket and streams are not touched here.
        Intent intent = new Intent(SLIntent.Action.ACTION_SOCKET_RECONNECTED);
        LocalBroadcastManager.getInstance(Utils.getApp()).sendBroadcast(intent);
    }

    private void disconnectNotifyUI() {
    }

}
