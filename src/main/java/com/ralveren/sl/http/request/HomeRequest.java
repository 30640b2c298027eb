/*
 * Builds and sends the app's account, home-page, note, version and download HTTP requests through
 * static methods. Most of them fill a RequestParams, post it with x.http() and turn the parsed
 * reply into either a listener call or an EventBus event whose status is 0 for success and -1 for
 * failure. Most account calls collect their fields in a CodeParams and send the two values it
 * derives as the "code" and "sign" body parameters. State is shared only through
 * SharedPreferencesUtil: a login stores the token, refresh token, account info and a 32-character
 * nonce, and later calls read the token and reuse that nonce, so they depend on an earlier
 * successful login. The config and APK downloads write under the app's files and cache
 * directories, and the config paths are checked to stay inside the files directory.
 */
package com.ralveren.sl.http.request;

import android.os.Build;
import android.text.TextUtils;

import com.ralveren.sl.R;
import com.ralveren.sl.connect.socket.SLSocket;
import com.ralveren.sl.events.ChangePhoneEvent;
import com.ralveren.sl.events.ChangePwdEvent;
import com.ralveren.sl.events.FetchHomeInfoEvent;
import com.ralveren.sl.events.FetchNoteListEvent;
import com.ralveren.sl.events.GetBindNewPhoneTokenEvent;
import com.ralveren.sl.events.LoginEvent;
import com.ralveren.sl.events.RefreshMeDotEvent;
import com.ralveren.sl.events.RegisterEvent;
import com.ralveren.sl.events.ResetPwdEvent;
import com.ralveren.sl.events.SendCodeEvent;
import com.ralveren.sl.http.CodeParams;
import com.ralveren.sl.http.base.JsonRequestCallback;
import com.ralveren.sl.http.base.ResultCallback;
import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.manager.MatchDateManager;
import com.ralveren.sl.models.bean.ClientConfigModel;
import com.ralveren.sl.models.rspmodel.BindNewPhoneTokenRspModel;
import com.ralveren.sl.models.rspmodel.HomeInfoRspModel;
import com.ralveren.sl.models.rspmodel.LoginRspModel;
import com.ralveren.sl.models.rspmodel.NoteListRspModel;
import com.ralveren.sl.models.rspmodel.RegisterRspModel;
import com.ralveren.sl.models.rspmodel.SendCodeRspModel;
import com.ralveren.sl.models.rspmodel.SessionInitRspModel;
import com.ralveren.sl.models.rspmodel.UserInfoRspModel;
import com.ralveren.sl.models.rspmodel.VersionRspModel;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.RandomStringUtil;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.xutils.common.Callback;
import com.ralveren.sl.utils.xutils.http.RequestParams;
import com.ralveren.sl.utils.xutils.x;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static and no instance state is kept; every request reads the values it needs
 * from SharedPreferencesUtil at the moment it is built.
 */
public class HomeRequest {

    /**
     * Log tag, the simple class name, used by the download methods' log lines.
     */
    private static final String TAG = HomeRequest.class.getSimpleName();

    /**
     * Starts a session with the server and stores the reply with saveSessionInfo before the
     * optional listener hears of it; on failure only the error code reaches the listener and
     * nothing is stored.
     */
    public static void initSession(final InitSessionListener initSessionListener) {
        RequestParams params = new RequestParams();
        params.setUri("http://api.example/account/init/");
        String uuid = SharedPreferencesUtil.getUUID();
        // A stored UUID is sent only when it is non-empty, so a device with no stored UUID posts
        // just source, version and timestamp.
        if (!TextUtils.isEmpty(uuid)) {
            params.addBodyParameter("uuid", SharedPreferencesUtil.getUUID());
        }
        params.addBodyParameter("source", "1");
        params.addBodyParameter("version", AppUtils.getAppVersionCode() + "");
        // Unlike the signed calls below, this timestamp is in milliseconds, not seconds.
        params.addBodyParameter("timestamp", System.currentTimeMillis() + "");
        x.http().post(params, new JsonRequestCallback<>("initSession", SessionInitRspModel.class, new ResultCallback<SessionInitRspModel>() {
            @Override
            public void onSuccess(SessionInitRspModel result) {
                // Saved before the listener runs, so a listener that reads the session back from
                // SharedPreferencesUtil sees the new values.
                SharedPreferencesUtil.saveSessionInfo(result);
                if (initSessionListener != null) {
                    initSessionListener.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (initSessionListener != null) {
                    initSessionListener.onError(errCode);
                }
            }

        }));
    }

    /**
     * Variant without a listener: the session is still saved on success, and errors are dropped.
     */
    public static void initSession() {
        initSession(null);
    }

     public static void checkAccount(){
         RequestParams params = new RequestParams();
         params.setUri("http://api.example/account/check/");
         params.addBodyParameter("account", "fff");
         params.addBodyParameter("mobile", "1123");
         x.http().post(params, new JsonRequestCallback<ServerResult>("accountCheck", ServerResult.class, new ResultCallback<ServerResult>() {
             @Override
             public void onSuccess(ServerResult result) {

             }

             @Override
             public void onError(int errCode, String message) {

             }
         }));
     }

    /**
     * Logs in with a phone number and verification code under platform "2"; the code goes under
     * key "c" inside CodeParams, not as a plain parameter. Success goes through loginSuccess and
     * failure posts LoginEvent(-1).
     */
    public static void loginByPhone(String phone,String code) {
        RequestParams params = new RequestParams();
        params.setUri("http://api.example/account/login/");
        // Declared final so the success callback can hand this same nonce to loginSuccess; it is
        // stored only after the server accepts the login.
        final String randomString = RandomStringUtil.randomString(32);
        params.addBodyParameter("platform","2");
        CodeParams codeParams=new CodeParams();
        codeParams.put("account", phone);
        codeParams.put("nonce", randomString);
        codeParams.put("c",code);
        // Seconds since the epoch by integer division, so for example 5,999 ms becomes 5.
        codeParams.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        // Both "code" and "sign" are derived from the entries put so far, so every put has to come
        // before these two calls.
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("login", LoginRspModel.class, new ResultCallback<LoginRspModel>() {

            @Override
            public void onSuccess(LoginRspModel result) {
                loginSuccess(randomString, result);
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new LoginEvent(-1));
            }
        }));

    }

    /**
     * Success path shared by all three login methods. Both checks must pass; if randomString is
     * empty or result is null nothing is stored and no LoginEvent is posted at all, so subscribers
     * hear of neither success nor failure.
     */
    private static void loginSuccess(String randomString, LoginRspModel result) {
        if (!TextUtils.isEmpty(randomString) && result != null) {
            // This nonce is what later signed calls such as changePwdByOld, refreshLogin,
            // getBindNewPhoneToken and changePhone read back through getRandomString.
            SharedPreferencesUtil.saveRandomString(randomString);
            SharedPreferencesUtil.saveToken(result.access_token);
            SharedPreferencesUtil.saveRefreshToken(result.refresh_token);
            SharedPreferencesUtil.saveAccountInfo(result.data);
            EventBus.getDefault().post(new LoginEvent(0));
            // The socket reconnect is requested only after the token, refresh token and account
            // info have been stored.
            SLSocket.getInstance().reconnected();
        }
    }

	/**
	 * Logs in with wxCode placed under key "w", platform "3"; nonce handling, timestamp and result
	 * events match loginByPhone.
	 */
	public static void loginByWx(String wxCode) {
        RequestParams params = new RequestParams();
        params.setUri("http://api.example/account/login/");
        final String randomString = RandomStringUtil.randomString(32);
        params.addBodyParameter("platform", "3");
        CodeParams codeParams = new CodeParams();
        codeParams.put("w", wxCode);
        codeParams.put("nonce", randomString);
        codeParams.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("login", LoginRspModel.class, new ResultCallback<LoginRspModel>() {

            @Override
            public void onSuccess(LoginRspModel result) {
                loginSuccess(randomString, result);
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new LoginEvent(-1));
            }

        }));
    }

    /**
     * Logs in with account and password under platform "1"; the password is passed through
     * CodeParams.encryptPwd before it goes under key "p", so the plain value is not put into
     * CodeParams.
     */
    public static void login(String account, String password) {
        RequestParams params = new RequestParams();
        params.setUri("http://api.example/account/login/");
        /**
         * 32位随机字符串
         */
        final String randomString = RandomStringUtil.randomString(32);
        params.addBodyParameter("platform", "1");
        CodeParams codeParams = new CodeParams();
        codeParams.put("account", account);
        codeParams.put("nonce", randomString);
        codeParams.put("p", CodeParams.encryptPwd(password));
        codeParams.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("login", LoginRspModel.class, new ResultCallback<LoginRspModel>() {

            @Override
            public void onSuccess(LoginRspModel result) {
                loginSuccess(randomString, result);
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new LoginEvent(-1));
            }
        }));
    }

    /**
     * Registration sends no nonce and no access token, and the returned RegisterRspModel is not
     * read, so nothing is stored; the outcome is posted only as RegisterEvent with status 0 or -1.
     */
    public static void register(String account,String mobile,String auth_code,String password){
        RequestParams params = new RequestParams();
        params.setUri("http://api.example/account/register/");
        params.addBodyParameter("platform", "1");
        CodeParams codeParams = new CodeParams();
        codeParams.put("c", auth_code);
        codeParams.put("mobile", mobile);
        codeParams.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        codeParams.put("account", account);
        codeParams.put("p", CodeParams.encryptPwd(password));
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("registerAccount", RegisterRspModel.class, new ResultCallback<RegisterRspModel>() {
            @Override
            public void onSuccess(RegisterRspModel result) {
                EventBus.getDefault().post(new RegisterEvent(0));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new RegisterEvent(-1));
            }
        }));
    }

    /**
     * Requests a verification code; code_type is sent as a plain parameter and echoed in both
     * SendCodeEvent outcomes so a subscriber can match the result to the request that asked for
     * it.
     */
    public static void sendCode(String mobile,int code_type) {
        RequestParams params = new RequestParams();
        params.setUri("http://api.example/account/send-code/");
        final String token = SharedPreferencesUtil.getToken();
        params.addBodyParameter("access_token", token);
        params.addBodyParameter("code_type", String.valueOf(code_type));

        CodeParams codeParams = new CodeParams();
        codeParams.put("mobile", mobile);
        codeParams.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("sendCode", SendCodeRspModel.class, new ResultCallback<SendCodeRspModel>() {
            @Override
            public void onSuccess(SendCodeRspModel result) {
                // The toast is shown only on success, and before the event is posted.
                ToastUtil.showShort(R.string.code_is_sending);
                EventBus.getDefault().post(new SendCodeEvent(0,code_type));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new SendCodeEvent(-1,code_type));
            }
        }));
    }

    /**
     * Changes the password using the old one, with flag "0"; both passwords go through encryptPwd,
     * the new one under "np" and the old one under "p". It reuses the nonce saved at login.
     */
    public static void changePwdByOld(String oldPwd,String newPwd) {
        RequestParams params = new RequestParams();
        params.setUri("http://api.example/account/change-password/");
        params.addBodyParameter("access_token",SharedPreferencesUtil.getToken());
        params.addBodyParameter("flag","0");

        CodeParams codeParams = new CodeParams();
        codeParams.put("nonce", SharedPreferencesUtil.getRandomString());
        codeParams.put("np", CodeParams.encryptPwd(newPwd));
        codeParams.put("p", CodeParams.encryptPwd(oldPwd));
        codeParams.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());

        x.http().post(params, new JsonRequestCallback<>("changePwdByOld", ServerResult.class, new ResultCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                EventBus.getDefault().post(new ChangePwdEvent(0));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new ChangePwdEvent(-1));
            }
        }));
    }

    /**
     * Changes the password by phone verification, with flag "1" on the same endpoint; the code and
     * mobile take the place of the old password. The result is posted as the same ChangePwdEvent
     * that changePwdByOld uses, so subscribers cannot tell the two apart by event type.
     */
    public static void changePwdByPhone(String phone, String code, String newPwd) {
        RequestParams params = new RequestParams();
        params.setUri("http://api.example/account/change-password/");
        params.addBodyParameter("access_token",SharedPreferencesUtil.getToken());
        params.addBodyParameter("flag","1");
        CodeParams codeParams = new CodeParams();
        codeParams.put("nonce", SharedPreferencesUtil.getRandomString());
        codeParams.put("np", CodeParams.encryptPwd(newPwd));
        codeParams.put("c", code);
        codeParams.put("mobile", phone);
        codeParams.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("changePwdByPhone", ServerResult.class, new ResultCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                EventBus.getDefault().post(new ChangePwdEvent(0));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new ChangePwdEvent(-1));
            }
        }));
    }

    /**
     * Variant with no listener, so the outcome goes out as a FetchHomeInfoEvent.
     */
    public static void fetchHomeInfo() {
        fetchHomeInfo(null);
    }

    /**
     * Loads home data from the gate URL, sending the token with device details. On success it
     * stores the reply, calls MatchDateManager.initDate and posts a RefreshMeDotEvent, then
     * reports to the listener if one was given or by event otherwise, never both.
     */
    public static void fetchHomeInfo(final FetchHomeInfoListener homeInfoListener) {
        RequestParams params = new RequestParams();
        params.setUri(Resource.getGateUrl() + "home/index/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("source", "1");
        // Sends 1 when SLUtils reports English and 0 otherwise.
        params.addBodyParameter("lang", String.valueOf(SLUtils.isEnglish() ? 1 : 0));
        params.addBodyParameter("version", String.valueOf(AppUtils.getAppVersionCode()));
        params.addBodyParameter("osversion", DeviceUtils.getSDKVersionName());
        params.addBodyParameter("nettype",  NetworkUtils.getNetworkType() + "");
        params.addBodyParameter("brand", Build.BRAND);
        // Joins width and height with "*", so for example 1080 and 1920 give "1080*1920".
        params.addBodyParameter("resolution", ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());
        x.http().post(params, new JsonRequestCallback<>("fetchHomeInfo", HomeInfoRspModel.class, new ResultCallback<HomeInfoRspModel>() {
            @Override
            public void onSuccess(HomeInfoRspModel homeInfoRspModel) {
                // Saved first, so initDate and any subscriber reading SharedPreferencesUtil see
                // this reply.
                SharedPreferencesUtil.saveHomeInfo(homeInfoRspModel);
                MatchDateManager.getInstance().initDate();
                // True only when the server's max_note_id is greater than the stored one: 12
                // against 10 gives true, 10 against 10 gives false. fetchMeNotes updates the
                // stored value.
                EventBus.getDefault().post(new RefreshMeDotEvent(homeInfoRspModel.max_note_id>SharedPreferencesUtil.getMaxNoteId()));
                if (homeInfoListener != null) {
                    homeInfoListener.onSuccess(homeInfoRspModel);
                } else {
                    EventBus.getDefault().post(new FetchHomeInfoEvent(0, homeInfoRspModel));
                }

            }

            @Override
            public void onError(int errCode, String message) {
                // The errCode and message are not passed on, because the listener's onError takes
                // no arguments.
                if (homeInfoListener != null) {
                    homeInfoListener.onError();
                }else{
                    EventBus.getDefault().post(new FetchHomeInfoEvent(-1,null));
                }
            }


        }));
    }

    /**
     * Variant without a listener; the token and account info are still saved on success.
     */
    public static void refreshLogin() {
        refreshLogin(null);
    }

    /**
     * Renews the access token by sending the stored refresh token under "r" together with the
     * login nonce. On success only the access token and account info are overwritten, and the
     * stored refresh token and nonce are left as they were.
     */
    public static void refreshLogin(final RefreshLoginListener listener) {
        RequestParams params = new RequestParams();
        params.setUri("http://api.example/account/refresh/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());

        CodeParams codeParams = new CodeParams();
        codeParams.put("nonce", SharedPreferencesUtil.getRandomString());
        codeParams.put("r", SharedPreferencesUtil.getRefreshToken());
        codeParams.put("t", String.valueOf(System.currentTimeMillis() / 1000));

        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());

        x.http().post(params, new JsonRequestCallback<>("refreshLogin", LoginRspModel.class, new ResultCallback<LoginRspModel>() {
            @Override
            public void onSuccess(LoginRspModel result) {

                SharedPreferencesUtil.saveToken(result.access_token);
                SharedPreferencesUtil.saveAccountInfo(result.data);

                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (listener != null) {
                    listener.onError(errCode);
                }
            }
        }));
    }

    /**
     * Fetches one page of notes, sending the page number as given. On success the reply's
     * max_note_id is stored, and fetchHomeInfo compares against that value to set the dot.
     */
    public static void fetchMeNotes(int page){
        RequestParams params=new RequestParams(Resource.getGateUrl() + "note/index/");
        params.addBodyParameter("access_token",SharedPreferencesUtil.getToken());
        params.addBodyParameter("page",String.valueOf(page));
        x.http().post(params, new JsonRequestCallback<>("fetchMeNotes", NoteListRspModel.class, new ResultCallback<NoteListRspModel>() {
            @Override
            public void onSuccess(NoteListRspModel result) {
                // Stored before the event is posted, so subscribers already see the new maximum.
                SharedPreferencesUtil.saveMaxNoteId(result.max_note_id);
                EventBus.getDefault().post(new FetchNoteListEvent(0,result));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new FetchNoteListEvent(-1,null));
            }
        }));
    }

    /**
     * Logs out on the server. Local login info is cleared and the socket service stopped only on
     * success, so a failed request leaves the stored token in place.
     */
    public static void logout(final LogoutListener logoutListener) {
        RequestParams params = new RequestParams("http://api.example/account/logout/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        x.http().post(params, new JsonRequestCallback<>("logout", ServerResult.class, new ResultCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                // Cleared before the listener runs, so the listener already sees the logged-out
                // state; the socket service is stopped after the listener returns.
                SharedPreferencesUtil.clearLoginInfo();
                if (logoutListener != null) {
                    logoutListener.onSuccess();
                }
                SLUtils.stopSocketService();
            }

            @Override
            public void onError(int errCode, String message) {
                if (logoutListener != null) {
                    logoutListener.onError();
                }
            }
        }));
    }
    /**
     * 获取个人信息
     */
    public static void fetUserInfo(int uid){
        RequestParams params=new RequestParams(Resource.getGateUrl() + "user/index/");
        params.addBodyParameter("access_token",SharedPreferencesUtil.getToken());
        params.addBodyParameter("uid",String.valueOf(uid));
        x.http().post(params, new JsonRequestCallback<>("fetUserInfo", UserInfoRspModel.class, new ResultCallback<UserInfoRspModel>() {
            @Override
            public void onSuccess(UserInfoRspModel result) {

            }

            @Override
            public void onError(int errCode, String message) {

            }
        }));
    }

    /**
     * Checks the code for a phone number and asks for a reset token. On success the token is
     * posted in GetBindNewPhoneTokenEvent for the caller to pass to changePhone as its token
     * argument; on failure the event carries status -1 and an empty string.
     */
    public static void getBindNewPhoneToken(String phone,String code){
        RequestParams params=new RequestParams("http://api.example/account/reset-token/");
        params.addBodyParameter("access_token",SharedPreferencesUtil.getToken());
        CodeParams codeParams = new CodeParams();
        codeParams.put("c", code);
        codeParams.put("mobile", phone);
        codeParams.put("nonce", SharedPreferencesUtil.getRandomString());
        codeParams.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        params.addBodyParameter("code", codeParams.getCodeForRsa());
        params.addBodyParameter("sign", codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("getBindNewPhoneToken", BindNewPhoneTokenRspModel.class, new ResultCallback<BindNewPhoneTokenRspModel>() {
            @Override
            public void onSuccess(BindNewPhoneTokenRspModel result) {
                EventBus.getDefault().post(new GetBindNewPhoneTokenEvent(0,result.reset_token));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new GetBindNewPhoneTokenEvent(-1,""));
            }
        }));
    }

    /**
     * Changes the account's mobile number, sending the token from getBindNewPhoneToken under "r"
     * along with the code, the new phone and the login nonce. The phone parameter is final so the
     * success event can report the number that was set; failure reports an empty string.
     */
    public static void changePhone(final String phone,String code,String token){
        RequestParams params=new RequestParams("http://api.example/account/change-mobile/");
        params.addBodyParameter("access_token",SharedPreferencesUtil.getToken());
        CodeParams codeParams=new CodeParams();
        codeParams.put("c",code);
        codeParams.put("mobile",phone);
        codeParams.put("nonce",SharedPreferencesUtil.getRandomString());
        codeParams.put("r",token);
        codeParams.put("t",String.valueOf(System.currentTimeMillis()/1000));
        params.addBodyParameter("code",codeParams.getCodeForRsa());
        params.addBodyParameter("sign",codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("changePhone", ServerResult.class, new ResultCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                EventBus.getDefault().post(new ChangePhoneEvent(0,phone));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new ChangePhoneEvent(-1,""));
            }
        }));
    }

    /**
     * Resets the password with phone and code only; no access token or nonce is sent, so this call
     * does not rely on stored login state. The new password goes under "p" after encryptPwd.
     */
    public static void resetPwd(String phone,String code,String newPwd){
        RequestParams params=new RequestParams("http://api.example/account/reset-password/");
        CodeParams codeParams=new CodeParams();
        codeParams.put("c",code);
        codeParams.put("mobile",phone);
        codeParams.put("p",CodeParams.encryptPwd(newPwd));
        codeParams.put("t",String.valueOf(System.currentTimeMillis()/1000));
        params.addBodyParameter("code",codeParams.getCodeForRsa());
        params.addBodyParameter("sign",codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("resetPwd", ServerResult.class, new ResultCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                EventBus.getDefault().post(new ResetPwdEvent(0));
            }

            @Override
            public void onError(int errCode, String message) {
                EventBus.getDefault().post(new ResetPwdEvent(-1));
            }
        }));
    }

    /**
     * Reports a share for sid with its token. Success, or the server's code and message, go only
     * to the optional listener, and nothing is posted on EventBus.
     */
    public static void homeOnShare(int sid, String token, final HomeOnShareListener onShareListener) {
        RequestParams requestParams = new RequestParams(Resource.getGateUrl() + "home/on-share/");
        requestParams.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        requestParams.addBodyParameter("sid", String.valueOf(sid));
        requestParams.addBodyParameter("token", token);

        x.http().post(requestParams, new JsonRequestCallback<>("homeOnShare", ServerResult.class, new ResultCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                if (onShareListener != null) {
                    onShareListener.onSuccess();
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (onShareListener != null) {
                    onShareListener.onError(errCode, message);
                }
            }
        }));
    }

    /**
     * Asks for version info, signing source, version code and time; this call uses the key "time"
     * where the others use "t". The reply goes only to the listener.
     */
    public static void fetchVersionInfo(final FetchVersionInfoListener fetchVersionInfoListener) {
        RequestParams params=new RequestParams("http://api.example/version/index/");
        CodeParams codeParams=new CodeParams();
        codeParams.put("source", "1");
        codeParams.put("time",String.valueOf(System.currentTimeMillis() / 1000));
        codeParams.put("version",String.valueOf(AppUtils.getAppVersionCode()));
        params.addBodyParameter("code",codeParams.getCodeForRsa());
        params.addBodyParameter("sign",codeParams.getCodeSign());
        x.http().post(params, new JsonRequestCallback<>("fetchVersionInfo", VersionRspModel.class, new ResultCallback<VersionRspModel>() {
            @Override
            public void onSuccess(VersionRspModel result) {
                if (fetchVersionInfoListener != null) {
                    fetchVersionInfoListener.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (fetchVersionInfoListener != null) {
                    fetchVersionInfoListener.onError(errCode, message);
                }
            }

        }));

    }

    /**
     * Downloads one config file into a folder named after the model's name under the app's files
     * directory, then renames it to name_version. A null model returns at once without logging.
     */
    public static void downloadConfigFile(final ClientConfigModel clientConfigModel){
        if (clientConfigModel == null) {
            return;
        }
        RequestParams params = new RequestParams(clientConfigModel.url);
        Log.e(TAG, "NAME=" + clientConfigModel.name + ",ver=" + clientConfigModel.version + "URL=" + clientConfigModel.url);

        // The folder name comes from the model, so the check below refuses it when the resolved
        // folder is not strictly inside the files directory; for example a name of "../x" resolves
        // outside and is rejected.
        String filePath = Utils.getApp().getFilesDir().getPath() + "/" + clientConfigModel.name + "/";

        File file = new File(filePath);
        if (!isInsideDir(Utils.getApp().getFilesDir(), file)) {
            Log.e(TAG, "downloadConfigFile,invalid name=" + clientConfigModel.name);
            return;
        }
        // mkdirs runs only after the path check, so no folder is created for a rejected name.
        if (!file.exists()) {
            file.mkdirs();
        }

        params.setSaveFilePath(filePath);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                //重命名为name_version的格式
                String newName = clientConfigModel.name+"_"+clientConfigModel.version.replace(".","_");
                File parentDir = result.getParentFile();
                // The new name is checked the same way, so a name containing separators or ".."
                // cannot move the file out of its folder.
                if (parentDir == null || !isInsideDir(parentDir, new File(parentDir, newName))) {
                    Log.e(TAG, "downloadConfigFile,invalid file name=" + newName);
                    return;
                }
                // FileUtils.rename keeps the file in its current directory and changes only its
                // name.
                FileUtils.rename(result,newName);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "downloadConfigFile,onError," + ex.getMessage());
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.e(TAG, "downloadConfigFile,onCancelled");
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "downloadConfigFile,onFinished");
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                Log.e(TAG, "downloadConfigFile,onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Logged on every progress callback, with the total and current byte counts.
                Log.e(TAG, "downloadConfigFile,name= " + clientConfigModel.name + ", onLoading,total=" + total + ",current" + current);


            }
        });

    }

    /**
     * Returns true only when the target's canonical path starts with the base's canonical path
     * plus a separator. The separator keeps a sibling such as "files2" from matching the base
     * "files", and it also rejects a target equal to the base itself. getCanonicalPath resolves
     * ".." and links before the comparison, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads an APK from url into an "apk" folder under the cache directory, creating the
     * folder first if needed. Start, progress, success and error are forwarded to the listener
     * when it is non-null, while waiting, cancellation and finish are not forwarded.
     */
    public static void downloadAPK(String url,final DownloadAPKListener listener){
        RequestParams params=new RequestParams(url);
        String apkDirPath=Utils.getApp().getCacheDir()+ File.separator +"apk"+File.separator;
        Log.e(TAG,"apkDirPath="+apkDirPath);

        File fileDir=new File(apkDirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        params.setSaveFilePath(apkDirPath);
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                if(listener!=null)
                listener.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (listener!=null)
                listener.onLoading(total, current, isDownloading);
            }

            @Override
            public void onSuccess(File result) {
                if (listener!=null)
                listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener!=null)
                listener.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Callback for initSession; it receives the reply after it has been stored, or just the error
     * code.
     */
    public interface InitSessionListener {

        void onSuccess(SessionInitRspModel sessionInitRspModel);

        void onError(int errCode);
    }

    /**
     * When given to fetchHomeInfo it takes the place of the FetchHomeInfoEvent; onError carries no
     * details.
     */
    public interface FetchHomeInfoListener {

        void onSuccess(HomeInfoRspModel homeInfoRspModel);

        void onError();

    }

    /**
     * Callback for refreshLogin, called after the new access token and account info are saved.
     */
    public interface RefreshLoginListener {

        void onSuccess(LoginRspModel loginRspModel);

        void onError(int errCode);

    }

    /**
     * Callback for logout; onSuccess runs after login info is cleared and before the socket
     * service is stopped.
     */
    public interface LogoutListener {

        void onSuccess();

        void onError();

    }

    /**
     * Callback for homeOnShare; onError receives the server's code and message unchanged.
     */
    public interface HomeOnShareListener {
        void onSuccess();

        void onError(int errCode, String message);
    }

    /**
     * Callback for fetchVersionInfo, the only place its reply or error is delivered.
     */
    public interface FetchVersionInfoListener{

        void onSuccess(VersionRspModel versionRspModel);

        void onError(int errCode,String message);
    }

    /**
     * Callback for downloadAPK, receiving the start, progress, result and error of the download;
     * onError's boolean is the isOnCallback flag passed through from the download callback.
     */
    public interface DownloadAPKListener{

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);

        void onSuccess(File file);

        void onError(Throwable throwable,boolean b);

    }

}
