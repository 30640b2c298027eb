/*
 * Reads and writes app settings and login state in one preference store named by DB_NAME. Each
 * call opens a fresh SecuritySharedPreference and commits writes with apply(). Simple values such
 * as tokens, uid, note id and upgrade info sit under fixed keys. Account, user and home data are
 * stored as Gson JSON strings and parsed back on read. Some getters build on others: session id,
 * gate ip and gate port all come from the stored home info, and the socket login token falls back
 * to CodeParams.getSid(). Several getters return an empty string or a new model when
 * Utils.getApp() is null.
 */
package com.ralveren.sl.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralveren.sl.events.RefreshMeDotEvent;
import com.ralveren.sl.http.CodeParams;
import com.ralveren.sl.models.bean.AccountModel;
import com.ralveren.sl.models.bean.ClientConfigModel;
import com.ralveren.sl.models.bean.UserModel;
import com.ralveren.sl.models.rspmodel.HomeInfoRspModel;
import com.ralveren.sl.models.rspmodel.SessionInitRspModel;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.utils.versioncontrol.VersionModel;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Description ：sharedPreferences工具类
 */
public final class SharedPreferencesUtil {

    /**
     * Every key below lives in this one store. clearLoginInfo resets only part of them and leaves
     * account JSON, user JSON, session keys, home info and upgrade data in place.
     */
    private static final String DB_NAME = "sl_preferences";

    private static final String UUID = "uuid";
    private static final String RSA_KEY = "rsa_key";
    private static final String GATE_URL = "gate_url";

    private static final String ACCOUNT = "account";
    private static final String PLATFORM = "platform";
    private static final String USERNAME = "username";
    private static final String PWD = "pwd";
    private static final String NAME = "name";

    private static final String USER = "user";
    /**
     * saveUid and saveAccountInfo both write this key and getUid reads it, so whichever of the two
     * runs last decides the uid.
     */
    private static final String UIN = "uin";

    private static final String PHONE = "phone";
    private static final String TOKEN = "token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String RANDOM_STRING = "random_string";
    private static final String LOGIN_DATA_INIT_FLAG = "login_data_init_flag";

    private static final String IS_INIT = "isInit";

    private static final String IS_INIT_EMOTICONS = "isInitEmoticons";

    private static final String NEW_VERSION = "have_new_version";

    /**
     * Holds the whole AccountModel as JSON. saveAccountInfo writes copies of its account and uid
     * fields to ACCOUNT and UIN at the same time.
     */
    private static final String ACCOUNT_JSON = "account_json";

    private static final String USERMODEL_JSON = "usermodel_json";

    private static final String UPGRADE_URL = "upgrade_url";

    private static final String UPGRADE_VERSION_NAME = "upgrade_version_name";

    private static final String UPGRADE_VERSION_CODE = "upgrade_version_code";
    private static final String UPGRADE_SHOULD_REMIND = "upgrade_should_remind";

    /**
     * The JSON under this key is the only source for getSessionID, getSocketGateIp and
     * getSocketGatePort.
     */
    private static final String HOME_INFO = "home_info";

    private static final String SOCKET_GATE_IP = "socket_gate_ip";

    private static final String SOCKET_GATE_PORT = "socket_gate_port";

    private static final String SERVER_AREA_URL = "server_area_url";

    private static final String ANDROID_PLATFORM = "android_platform";

    private static final String WIFI_PLAY_FLAG = "wifi_play_flag";// 是否wifi下播放

    private static final String MAX_NOTE_ID = "max_note_id";// 最大日记id

    /**
     * Only getHomeInfo uses this shared parser; the other JSON methods create their own Gson.
     */
    private static Gson gson = new Gson();

    // 播放提醒
    public static boolean getWifiPlayFlag() {
        SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        // Gives false when the flag has never been saved.
        return mSharedPreferences.getBoolean(WIFI_PLAY_FLAG, false);
    }

    public static void saveWifiPlayFlag(boolean flag) {
        SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        SecuritySharedPreference.SecurityEditor ed = mSharedPreferences
                .edit();
        // The RefreshMeDotEvent(false) is posted before the new flag is put and applied.
        EventBus.getDefault().post(new RefreshMeDotEvent(false));
        ed.putBoolean(WIFI_PLAY_FLAG, flag);
        ed.apply();
    }

    public static int getMaxNoteId() {
        SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        // Gives 0 when nothing is saved; clearLoginInfo also writes 0 here.
        return mSharedPreferences.getInt(MAX_NOTE_ID, 0);
    }

    public static void saveMaxNoteId(int max_note_id) {
        SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        SecuritySharedPreference.SecurityEditor ed = mSharedPreferences
                .edit();
        // As with the Wi-Fi flag, the event goes out before the new id is put and applied.
        EventBus.getDefault().post(new RefreshMeDotEvent(false));
        ed.putInt(MAX_NOTE_ID, max_note_id);
        ed.apply();
    }

    // uid
    public static int getUid(Context context) {
        SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(context, DB_NAME,
                Context.MODE_PRIVATE);
        // Gives 0 when no uid is stored, which is the same value clearLoginInfo writes on logout.
        return mSharedPreferences.getInt(UIN, 0);
    }

    public static int getUid() {
        // Same lookup as the overload, but it uses the application context.
        return getUid(Utils.getApp());
    }

    public static void saveUid(int uid) {
        SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        SecuritySharedPreference.SecurityEditor ed = mSharedPreferences
                .edit();
        ed.putInt(UIN, uid);
        ed.apply();
    }

    // 获取登陆的用户名:uid
    public static String getUser() {
        // For example, a stored uid of 1024 gives "1024", and an empty store gives "0".
        return String.valueOf(getUid(Utils.getApp()));
    }

    /**
     * Overwrites the login keys with empty strings, zeros or fixed flags instead of removing them.
     * IS_INIT becomes true, LOGIN_DATA_INIT_FLAG becomes false, and MAX_NOTE_ID is reset to 0.
     */
    public static void clearLoginInfo() {
        SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        SecuritySharedPreference.SecurityEditor ed = mSharedPreferences
                .edit();
        ed.putString(USERNAME, "");
        ed.putString(PWD, "");
        ed.putString(TOKEN, "");
        ed.putString(REFRESH_TOKEN, "");
        ed.putString(NAME, "");
        ed.putBoolean(IS_INIT, true);
        ed.putInt(UIN, 0);
        ed.putString(RANDOM_STRING, "");
        ed.putInt(PLATFORM, 0);
        ed.putBoolean(LOGIN_DATA_INIT_FLAG, false);
        ed.putInt(MAX_NOTE_ID, 0);
        ed.apply();
    }

    /**
     * Blanks only the password; username, tokens and uid stay.
     */
    public static void clearPwd(Context context) {
        SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(context, DB_NAME,
                Context.MODE_PRIVATE);
        SecuritySharedPreference.SecurityEditor ed = mSharedPreferences
                .edit();
        ed.putString(PWD, "");
        ed.apply();
    }

    public static String getAccount() {
        // Without an application context there is no store to open, so the account reads as "".
        if (Utils.getApp() == null) {
            return "";
        }
        SecuritySharedPreference mSecuritySharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        return mSecuritySharedPreferences.getString(ACCOUNT, "");
    }

    public static AccountModel getAccountInfo() {
        AccountModel model;
        if (Utils.getApp() != null) {
            SecuritySharedPreference mSecuritySharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                    Context.MODE_PRIVATE);
            String account_json = mSecuritySharedPreferences.getString(ACCOUNT_JSON, "");
            Gson gson = new Gson();
            // When nothing is stored the string is empty and Gson returns null for empty input, so
            // callers get null here. A fresh AccountModel comes back only when the application is
            // missing.
            model = gson.fromJson(account_json, AccountModel.class);
        } else {
            model = new AccountModel();
        }

        return model;
    }

    public static String getRandomString() {
        SecuritySharedPreference mSecuritySharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        return mSecuritySharedPreferences.getString(RANDOM_STRING, "");
    }

    public static void saveRandomString(String randomStr) {
        // A null value is ignored and the earlier value kept, but an empty string is stored.
        if (randomStr != null) {
            SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                    Context.MODE_PRIVATE);
            SecuritySharedPreference.SecurityEditor ed = mSharedPreferences.edit();
            ed.putString(RANDOM_STRING, randomStr);
            ed.apply();
        }
    }

    public static String getToken() {
        if (Utils.getApp() == null) {
            return "";
        }
        SecuritySharedPreference mSecuritySharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        return mSecuritySharedPreferences.getString(TOKEN, "");
    }

    public static String getSocketLoginToken() {
        String token = getToken();
        // Prefers the saved user token. When it is null or empty, CodeParams.getSid() is returned
        // instead, so the socket login always has the sid if no user token exists.
        if (TextUtils.isEmpty(token)) {
            token = CodeParams.getSid();
        }

        return token;
    }

    /**
     * Unlike saveRefreshToken, this has no null check and passes the token straight to putString.
     */
    public static void saveToken(String token) {
        SecuritySharedPreference securitySharedPreference = new SecuritySharedPreference(
                Utils.getApp(),
                DB_NAME,
                Context.MODE_PRIVATE
        );
        SecuritySharedPreference.SecurityEditor securityEditor = securitySharedPreference.edit();
        securityEditor.putString(TOKEN, token);
        securityEditor.apply();
    }

    public static String getRefreshToken() {
        if (Utils.getApp() == null) {
            return "";
        }
        SecuritySharedPreference mSecuritySharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        return mSecuritySharedPreferences.getString(REFRESH_TOKEN, "");
    }

    public static void saveRefreshToken(String token) {
        // A null token is skipped, so the earlier refresh token survives.
        if (token != null) {
            SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                    Context.MODE_PRIVATE);
            SecuritySharedPreference.SecurityEditor ed = mSharedPreferences.edit();
            ed.putString(REFRESH_TOKEN, token);
            ed.apply();
        }
    }

    public static String getUUID() {
        if (Utils.getApp() == null) {
            return "";
        }
        SecuritySharedPreference mSecuritySharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        return mSecuritySharedPreferences.getString(UUID, "");
    }

    public static String getRsaKey() {
        if (Utils.getApp() == null) {
            return "";
        }
        SecuritySharedPreference mSecuritySharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        return mSecuritySharedPreferences.getString(RSA_KEY, "");
    }

    public static void saveSessionInfo(SessionInitRspModel session) {
        if (session != null) {
            SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                    Context.MODE_PRIVATE);
            SecuritySharedPreference.SecurityEditor ed = mSharedPreferences.edit();
            ed.putString(UUID, session.uuid);
            ed.putString(RSA_KEY, session.rsa_key);
            // The gate URL is written through saveGateUrl's own editor and apply, separate from
            // UUID and RSA_KEY. It is skipped when empty.
            saveGateUrl(session.gate_url);
            ed.apply();
        }
    }

    public static void savePhone(String newPhone) {
        // Reads the stored account, changes only mobile, and rewrites everything through
        // saveAccountInfo. That also rewrites ACCOUNT, UIN and the user JSON.
        AccountModel accountModel = getAccountInfo();
        accountModel.mobile = newPhone;
        saveAccountInfo(accountModel);
    }

    public static void saveAccountInfo(AccountModel accountModel) {
        if (accountModel != null) {
            SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                    Context.MODE_PRIVATE);
            SecuritySharedPreference.SecurityEditor ed = mSharedPreferences.edit();
            Gson gson = new Gson();
            String account_json = gson.toJson(accountModel);
            ed.putString(ACCOUNT_JSON, account_json);
            // The user is saved to USERMODEL_JSON by saveUserModel with its own editor, applied
            // before this editor's apply.
            if (accountModel.user != null) {
                saveUserModel(accountModel.user);
            }
            ed.putString(ACCOUNT, accountModel.account);
            ed.putInt(UIN, accountModel.uid);
            ed.apply();
        }

    }

    public static void saveGateUrl(String gate_url) {
        // Empty or null URLs are ignored, so an earlier gate URL is kept.
        if (!TextUtils.isEmpty(gate_url)) {
            SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                    Context.MODE_PRIVATE);
            mSharedPreferences.edit().putString(GATE_URL, gate_url).apply();
        }
    }

    public static String getGateUrl() {
        SecuritySharedPreference mSecuritySharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        return mSecuritySharedPreferences.getString(GATE_URL, "");
    }

    public static void saveHomeInfo(HomeInfoRspModel mHomeInfoRspModel) {

        if (mHomeInfoRspModel != null) {
            Gson gson = new Gson();
            String home_info = gson.toJson(mHomeInfoRspModel);
            SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                    Context.MODE_PRIVATE);
            SecuritySharedPreference.SecurityEditor ed = mSharedPreferences.edit();
            ed.putString(HOME_INFO, home_info);
            ed.apply();
        }
    }

    public static HomeInfoRspModel getHomeInfo() {
        SecuritySharedPreference mSecuritySharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        String home_info_str = mSecuritySharedPreferences.getString(HOME_INFO, "");
        HomeInfoRspModel model;
        // Malformed JSON is caught and yields null. An empty store also yields null, because Gson
        // returns null for empty input.
        try {
            model = gson.fromJson(home_info_str, HomeInfoRspModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }

    public static int getSessionID() {
        HomeInfoRspModel mHomeInfoRspModel = getHomeInfo();
        if (mHomeInfoRspModel == null || mHomeInfoRspModel.session == null) {
            // Falls back to session id 1 when there is no home info or no session in it.
            return 1;
        }
        return mHomeInfoRspModel.session.session_id;
    }

    public static String getSocketGateIp() {
        HomeInfoRspModel model = getHomeInfo();
        if (model == null || model.session == null) {
            // Gives "" when there is no home info or no session.
            return "";
        } else {
            return model.session.gate_ip;
        }
    }

    public static void setSocketGateIpAndPort(String ip, int port) {
    }

    public static int getSocketGatePort() {
        HomeInfoRspModel model = getHomeInfo();
        if (model == null || model.session == null) {
            // Falls back to Resource.SOCKET_PORT when the home info or its session is missing.
            return Resource.SOCKET_PORT;
        } else {
            return model.session.gate_port;
        }
    }

    public static UserModel getUserModel() {
        UserModel model;
        if (Utils.getApp() != null) {
            SecuritySharedPreference mSecuritySharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                    Context.MODE_PRIVATE);
            String account_json = mSecuritySharedPreferences.getString(USERMODEL_JSON, "");
            Gson gson = new Gson();
            // As with the account, an empty store makes Gson return null. Only a missing
            // application gives a new UserModel.
            model = gson.fromJson(account_json, UserModel.class);
        } else {
            model = new UserModel();
        }

        return model;
    }

    public static void saveUserModel(UserModel user) {

        if (user != null) {
            SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                    Context.MODE_PRIVATE);
            SecuritySharedPreference.SecurityEditor ed = mSharedPreferences
                    .edit();
            Gson gson = new Gson();
            String account_json = gson.toJson(user);
            ed.putString(USERMODEL_JSON, account_json);
            ed.apply();
        }
    }

    public static VersionModel getVersionInfo() {

        VersionModel mVersionModel = new VersionModel();
        SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        // When nothing was saved, the defaults are version code 0, reminders on, and an empty url
        // and name.
        mVersionModel.max_version_code = mSharedPreferences.getInt(UPGRADE_VERSION_CODE, 0);

        mVersionModel.should_remind = mSharedPreferences.getBoolean(UPGRADE_SHOULD_REMIND, true);
        mVersionModel.url = mSharedPreferences.getString(UPGRADE_URL, "");
        mVersionModel.max_version_name = mSharedPreferences.getString(UPGRADE_VERSION_NAME, "");
        return mVersionModel;
    }

    public static void saveUpgrade(VersionModel mVersionModel) {
        if (mVersionModel != null) {
            SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                    Context.MODE_PRIVATE);
            SecuritySharedPreference.SecurityEditor ed = mSharedPreferences
                    .edit();
            ed.putInt(UPGRADE_VERSION_CODE, mVersionModel.max_version_code);
            ed.putBoolean(UPGRADE_SHOULD_REMIND, mVersionModel.should_remind);
            ed.putString(UPGRADE_URL, mVersionModel.url);
            ed.putString(UPGRADE_VERSION_NAME, mVersionModel.max_version_name);
            ed.apply();
        }
    }


    public static void saveClientConfig(ClientConfigModel configModel) {
        if (configModel != null) {
            SecuritySharedPreference securitySharedPreference = new SecuritySharedPreference(
                    Utils.getApp(),
                    DB_NAME,
                    Context.MODE_PRIVATE
            );
            SecuritySharedPreference.SecurityEditor securityEditor = securitySharedPreference.edit();
            // All three keys come from the config name: the name is stored under itself, and its
            // version and url under the "_ver" and "_url" suffixes. For example, name "emoji"
            // writes "emoji", "emoji_ver" and "emoji_url".
            securityEditor.putString(configModel.name, configModel.name);
            securityEditor.putString(configModel.name + "_ver", configModel.version);
            securityEditor.putString(configModel.name + "_url", configModel.url);
            securityEditor.apply();
        }
    }

    public static ClientConfigModel getClientConfig(String name) {

        ClientConfigModel model = new ClientConfigModel();
        SecuritySharedPreference mSharedPreferences = new SecuritySharedPreference(Utils.getApp(), DB_NAME,
                Context.MODE_PRIVATE);
        // Whether the bare name key exists decides the result. When it is absent the method
        // returns null, not an empty model.
        if (mSharedPreferences.contains(name)) {
            model.name = mSharedPreferences.getString(name, "");
            model.version = mSharedPreferences.getString(name + "_ver", "");
            model.url = mSharedPreferences.getString(name + "_url", "");
        } else {
            model = null;
        }
        return model;
    }

}
