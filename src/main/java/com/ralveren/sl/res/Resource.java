/*
 * Keeps app-wide file paths and server endpoints. The cache path fields stay empty strings until
 * initPath builds them from the Context and the stored uid. The gate URL and socket host come from
 * SharedPreferencesUtil with hardcoded fallbacks, and the port comes from there with no fallback
 * here. The getters read preferences on every call, so a newly stored value takes effect on the
 * next call.
 */
package com.ralveren.sl.res;

import android.content.Context;
import android.text.TextUtils;

import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;

public class Resource {

    public static String CACHE_BASE_PATH = "";

    public static String AUDIO_CACHE_PATH = "";

    public static String IMAGE_CACHE_PATH = "";

    public static String APP_DIR = "";

    public static String GLIDE_CACHE_PATH = "";

    public static final String PRIVACY_POLICY_URL = "http://www.privacy-site.example/sl_privacy_zh.html";

    /**
     * Must run before any cache path field is read. The base path is set first because the audio
     * and image paths append to it. For example, uid 42 gives filesDir/sl/cache/42/.Audio/, so
     * each uid gets its own tree, while the Glide path sits under the cache dir and is shared. The
     * directories are then created if missing.
     */
    public static void initPath(Context context) {
        int uid = SharedPreferencesUtil.getUid(context);
        CACHE_BASE_PATH = context.getFilesDir().getAbsolutePath() + File.separator + "sl" + File.separator + "cache" + File.separator + uid + File.separator;
        APP_DIR = context.getFilesDir().getAbsolutePath() + File.separator;
        AUDIO_CACHE_PATH = CACHE_BASE_PATH + ".Audio" + File.separator;
        IMAGE_CACHE_PATH = CACHE_BASE_PATH + ".Image" + File.separator;
        GLIDE_CACHE_PATH = context.getCacheDir().getAbsolutePath() + File.separator + ".Glide" + File.separator;
        Log.e("resource", "GLIDE_CACHE_PATH=" + GLIDE_CACHE_PATH);
        FileUtils.createOrExistsDir(CACHE_BASE_PATH);
        FileUtils.createOrExistsDir(IMAGE_CACHE_PATH);
        FileUtils.createOrExistsDir(AUDIO_CACHE_PATH);
        FileUtils.createOrExistsDir(GLIDE_CACHE_PATH);

    }

    public static final long CHAT_RESOURCE_LOSE_TIME = 864000L;

    private static final String SOCKET_HOST = "203.0.113.10";
    public static final int HEARTBEAT_TIME = 10;

    public static final int SOCKET_PORT = 80;

    public static final int SOCKET_TIMEOUT = 30000;

    public static final boolean DEBUG = false;

    private static final String DEBUG_80_IP = "";

    private static final String DEBUG_SOCKET_HOST = "203.0.113.10";


    private static final String RELEASE_SOCKET_HOST = "";
    private static final String RELEASE_SERVER_URL = "http://api.server.example/";
    public static final String SERVER_BASE_URL = "http://api.server.example/";

    public static String getGateUrl() {
        // A null or empty stored gate URL falls back to RELEASE_SERVER_URL; any other value goes
        // through UrlUtil.parseServerAreaUrl before it is returned.
        String url = SharedPreferencesUtil.getGateUrl();
        if (TextUtils.isEmpty(url)) {
            return RELEASE_SERVER_URL;
        } else {
            url = UrlUtil.parseServerAreaUrl(url);
            return url;
        }
    }

    public static String getSocketHost() {
        // Same fallback pattern: a null or empty stored host is replaced by SOCKET_HOST.
        String socketIp = SharedPreferencesUtil.getSocketGateIp();
        if (TextUtils.isEmpty(socketIp)) {
            socketIp = SOCKET_HOST;
        }
        return socketIp;
    }

    public static int getSocketPort() {
        // Returns whatever port SharedPreferencesUtil stores, with no fallback applied here.
        return SharedPreferencesUtil.getSocketGatePort();
    }

}
