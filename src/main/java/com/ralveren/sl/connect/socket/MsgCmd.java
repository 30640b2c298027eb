package com.ralveren.sl.connect.socket;

/**
 * socket msg cmd
 */
public class MsgCmd {

    /**
     * request Cmd
     */
    public static class ReqCmd {
        /**
         * login cmd
         */
        public static final int LOGIN_CMD = 1001;
        /**
         * join chat room cmd
         */
        public static final int REQ_JOIN_CHAT_ROOM_CMD = 1002;
        /**
         * req new chat msg cmd
         */
        public static final int REQ_NEW_CHAT_CMD = 1003;
        /**
         * leave chat room cmd
         */
        public static final int REQ_LEAVE_CHAT_ROOM_CMD = 1005;
        /**
         * heartbeat cmd
         */
        public static final int HEARTBEAT_CMD = 1010;
        /**
         * req chat msg list cmd
         */
        public static final int REQ_NEW_CHAT_LIST_CMD = 1011;
    }

    /**
     * notify cmd
     */
    public static class NotifyCmd {
        /**
         * new chat msg
         */
        public static final int NOTIFY_CHAT_CMD = 11004;
        /**
         * match info change msg
         */
        public static final int NOTIFY_MATCH_INFO_CMD = 11006;
        /**
         * club info change msg
         */
        public static final int NOTIFY_CLUB_DATA_CHANGE_CMD = 11007;
        /**
         * quit club cmd
         */
        public static final int NOTIFY_QUIT_CLUB_CMD = 11008;
        /**
         * new system msg cmd
         */
        public static final int NOTIFY_NEW_SYSTEM_MSG_CMD = 11009;
        /**
         * match order update cmd
         */
        public static final int NOTIFY_MATCH_ORDER_UPDATE_CMD = 11012;
        /**
         * club silent cmd
         */
        public static final int NOTIFY_CLUB_SILENT_CMD = 11013;
        /**
         * club accept mode change cmd
         */
        public static final int NOTIFY_CLUB_ACCEPT_MODE_CHANGE_CMD = 11014;
    }

    /**
     * respond cmd
     */
    public static class RspCmd {
        /**
         * respond tag
         */
        public static final int RSP_TAG = 10000;
    }

}
