/*
 * Holds string constants: broadcast action names for the heartbeat alarm, socket reconnection,
 * message send status and received messages, plus the intent extra keys cmd and ret.
 */
package com.ralveren.sl.intents;

public final class SLIntent {

    public static class Action {
        public static final String ACTION_HEARTBEAT_ALARM = "com.ralveren.sl.action_heartbeat_alarm";//心跳广播
        public static final String ACTION_SOCKET_RECONNECTED = "com.ralveren.sl.action_socket_reconnected";
        public static final String ACTION_MESSAGE_SEND_STATUS = "com.ralveren.sl.action_message_send_status";
        public static final String ACTION_RECEIVER_MESSAGE = "com.ralveren.sl.action_receiver_message";
    }

    public static class Extras {

        public static final String CMD = "cmd";
        public static final String RET = "ret";
    }
}
