/*
 * Holds the constants for the Java side of a WebView bridge: the name under which the Java object
 * is exposed to page script, command codes stored as strings, a format template for calling back
 * into the page, and nested result and operation codes.
 */
package com.ralveren.sl.res;

/**
 * WebView接口常量定义
 */
public class WebViewConstant {

    /**
     * 暴露给js的接口名字常量定义
     */
    public final static String ANDROID_OBJECT_TO_JS = "safetalk";


    /**
     * 定义js CMD命令常量
     */
    public final static String GET_DEVICE_ID_CMD = "1001";//获取设备ID
    /**
     * Command codes are strings, so any match against them needs string equality, e.g. "1002"
     * rather than the number 1002.
     */
    public final static String GET_GPS_INFO_CMD = "1002";//获取GPS信息
    public final static String SHAKE_CMD = "1003";//震动

    public final static String IS_ANDROID_EMULATOR_CMD = "1004";//判断是否为模拟器
    public final static String OP_LANDSCAPE_CMD = "1005";//设置横屏与竖屏
    public final static String SHOW_ALERT_WEBVIEW_CMD = "1006";//显示弹窗

    public final static String OP_RECORD_CMD = "1007";// 录音
    public final static String SAVE_TO_GALLERY_CMD = "1008"; // 保存数据到图片库
    public final static String ANDROID_BACK_CMD = "1009"; // 按返回键时触发js

    public final static String GET_BATTERY_INFO_CMD = "1010";//获取电池信息
    public final static String GET_LANGUAGE_CODE_CMD = "1011";///获取语言信息
    public final static String OPEN_SYSTEM_BROWSER_CMD = "1012";//打开系统浏览器
    public final static String OP_CLIPBOARD_CMD = "1013";//操作剪贴板


    /**
     * Java调用js函数
     */
    public final static String CLIENT_TO_JS = "javascript:clientToJs('%1$s')";


    //错误码
    public final class RET
    {
        public final static int RET_SUCCESS = 0;//操作结果成功
        public final static int RET_FAIL = -1;//操作结果失败
    }

    public final class OP {

        /**
         * Values repeat across the groups in this class, with 0 and 1 each used four times. An
         * operation code therefore only has meaning together with the command it accompanies.
         */
        public final static int OP_CLOSE = 0;//关闭
        public final static int OP_OPEN = 1;//开启

        public final static int OP_RECORD_START = 0;//开始录音
        public final static int OP_RECORD_STOP = 1;//结束录音
        public final static int OP_RECORD_CANCEL = 2;//取消录音

        public final static int OP_TURN_BACKGROUND = 0;//退到后台
        public final static int OP_TURN_FOREGROUND = 1;//退到前台

        public final static int OP_CLIPBOARD_GET = 0;///获取剪贴板
        public final static int OP_CLIPBOARD_SET = 1;//设置剪贴板
    }
}
