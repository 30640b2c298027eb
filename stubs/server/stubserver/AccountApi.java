package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: the account
 * side — account/* (session init with GL_SID/GL_SIG_KEY cookies, SMS codes, register, login, tokens,
 * passwords, mobile), version/index, home/index, home/on-share, user/*, image/upload, the GET of
 * uploaded files under /files/ and a plain user agreement page at the path the app's links name.
 */
public class AccountApi {

    static void register(StubServer s) {
        s.route("/account/init/", AccountApi::init);
        s.route("/account/check/", AccountApi::check);
        s.route("/account/send-code/", AccountApi::sendCode);
        s.route("/account/register/", AccountApi::registerAccount);
        s.route("/account/login/", AccountApi::login);
        s.route("/account/refresh/", AccountApi::refresh);
        s.route("/account/logout/", AccountApi::logout);
        s.route("/account/change-password/", AccountApi::changePassword);
        s.route("/account/reset-password/", AccountApi::resetPassword);
        s.route("/account/reset-token/", AccountApi::resetToken);
        s.route("/account/change-mobile/", AccountApi::changeMobile);
        s.route("/version/index/", AccountApi::version);
        s.route("/home/index/", AccountApi::home);
        s.route("/home/on-share/", AccountApi::onShare);
        s.route("/user/update/", AccountApi::updateUser);
        s.route("/user/index/", AccountApi::userIndex);
        s.route("/image/upload/", AccountApi::upload);
        s.route("/files/", AccountApi::file);
        s.route("/sl_privacy_zh.html", AccountApi::agreement);
    }

    static String gateUrl(Request r) {
        return "127.0.0.1:" + r.server.port();
    }

    static Map<String, Object> init(Request r) {
        State state = r.state;
        String uuid = r.param("uuid");
        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
        }
        State.Session session = state.newSession(uuid);
        r.addCookie("GL_SID=" + session.sid + "; Path=/");
        r.addCookie("GL_SIG_KEY=" + session.sigKey + "; Path=/");
        // 1 (LOGIN_NEED_REFRESH) when a login made on this device is still valid
        int loginState = 0;
        for (State.Login login : state.logins.values()) {
            State.Session made = state.sessionForSid(login.sid);
            if (made != null && uuid.equals(made.uuid)) {
                loginState = 1;
            }
        }
        return Json.obj("uuid", uuid, "rsa_key", state.rsaKey, "gate_url", gateUrl(r),
                "state", loginState, "timestamp", State.now());
    }

    static Map<String, Object> check(Request r) {
        if (r.state.userByAccount(r.param("account")) != null) {
            throw new ApiError(1006, "This account is taken");
        }
        if (r.state.userByMobile(r.param("mobile")) != null) {
            throw new ApiError(1006, "This mobile number is taken");
        }
        return Json.obj();
    }

    static Map<String, Object> sendCode(Request r) {
        String mobile = r.codeParam("mobile");
        if (mobile == null || mobile.isEmpty()) {
            throw new ApiError(1001, "mobile is missing");
        }
        r.state.newCode(mobile, r.intParam("code_type"));
        return Json.obj();
    }

    static void checkCode(Request r, String mobile, int codeType) {
        if (!r.state.useCode(mobile, codeType, r.codeParam("c"))) {
            throw new ApiError(1007, "Wrong verification code");
        }
    }

    static Map<String, Object> registerAccount(Request r) {
        State state = r.state;
        String account = r.codeParam("account");
        String mobile = r.codeParam("mobile");
        String password = r.codeParam("p");
        if (account == null || account.isEmpty() || mobile == null || mobile.isEmpty() || password == null || password.isEmpty()) {
            throw new ApiError(1001, "account, mobile and password are needed");
        }
        if (state.userByAccount(account) != null) {
            throw new ApiError(1006, "This account is taken");
        }
        if (state.userByMobile(mobile) != null) {
            throw new ApiError(1006, "This mobile number is taken");
        }
        checkCode(r, mobile, 1);
        state.newUser(account, mobile, password);
        return Json.obj("account", account);
    }

    static Map<String, Object> login(Request r) {
        State state = r.state;
        int platform = r.intParam("platform");
        State.User user;
        if (platform == 1) {
            String account = r.codeParam("account");
            user = state.userByAccount(account);
            if (user == null) {
                user = state.userByMobile(account);
            }
            if (user == null || !user.password.equals(r.codeParam("p"))) {
                throw new ApiError(1006, "Wrong account or password");
            }
        } else if (platform == 2) {
            String mobile = r.codeParam("account");
            user = state.userByMobile(mobile);
            if (user == null) {
                throw new ApiError(1006, "This mobile number is not registered");
            }
            checkCode(r, mobile, 5);
        } else if (platform == 3) {
            // WeChat: the code names one WeChat user; the first sign-in makes its account
            String w = r.codeParam("w");
            if (w == null || w.isEmpty()) {
                throw new ApiError(1001, "WeChat code is missing");
            }
            Integer uid = state.wechatUsers.get(w);
            if (uid == null) {
                user = state.newUser("wx" + Crypto.randomHex(10), "", "");
                user.wechat = w;
                user.username = "WeChat user " + user.uid;
                state.wechatUsers.put(w, user.uid);
            } else {
                user = state.user(uid);
            }
        } else {
            throw new ApiError(1001, "unknown platform " + platform);
        }
        State.Login login = state.newLogin(user, r.codeParam("nonce"), r.signSession());
        return Json.obj("access_token", login.accessToken, "refresh_token", login.refreshToken,
                "data", Json.account(user, gateUrl(r)));
    }

    static Map<String, Object> refresh(Request r) {
        State state = r.state;
        String refreshToken = r.codeParam("r");
        State.Login old = null;
        for (State.Login login : state.logins.values()) {
            if (login.refreshToken.equals(refreshToken)) {
                old = login;
            }
        }
        if (old == null) {
            throw new ApiError(1005, "Please log in again");
        }
        state.logins.remove(old.accessToken);
        old.accessToken = Crypto.randomHex(40);
        old.nonce = r.codeParam("nonce");
        old.sid = r.signSession().sid;
        state.logins.put(old.accessToken, old);
        State.User user = state.user(old.uid);
        return Json.obj("access_token", old.accessToken, "refresh_token", old.refreshToken,
                "data", Json.account(user, gateUrl(r)));
    }

    static Map<String, Object> logout(Request r) {
        r.user();
        r.state.logins.remove(r.param("access_token"));
        return Json.obj();
    }

    static Map<String, Object> changePassword(Request r) {
        State.User user = r.user();
        String newPassword = r.codeParam("np");
        if (newPassword == null || newPassword.isEmpty()) {
            throw new ApiError(1001, "new password is missing");
        }
        if (r.intParam("flag") == 0) {
            if (!user.password.equals(r.codeParam("p"))) {
                throw new ApiError(1006, "Wrong old password");
            }
        } else {
            String mobile = r.codeParam("mobile");
            if (!user.mobile.equals(mobile)) {
                throw new ApiError(1006, "This is not your mobile number");
            }
            checkCode(r, mobile, 3);
        }
        user.password = newPassword;
        return Json.obj();
    }

    static Map<String, Object> resetPassword(Request r) {
        String mobile = r.codeParam("mobile");
        State.User user = r.state.userByMobile(mobile);
        if (user == null) {
            throw new ApiError(1006, "This mobile number is not registered");
        }
        String password = r.codeParam("p");
        if (password == null || password.isEmpty()) {
            throw new ApiError(1001, "password is missing");
        }
        checkCode(r, mobile, 2);
        user.password = password;
        return Json.obj();
    }

    static Map<String, Object> resetToken(Request r) {
        State.User user = r.user();
        String mobile = r.codeParam("mobile");
        if (!user.mobile.equals(mobile)) {
            throw new ApiError(1006, "This is not your mobile number");
        }
        checkCode(r, mobile, 6);
        user.resetToken = Crypto.randomHex(32);
        return Json.obj("reset_token", user.resetToken);
    }

    static Map<String, Object> changeMobile(Request r) {
        State.User user = r.user();
        String mobile = r.codeParam("mobile");
        if (user.resetToken == null || !user.resetToken.equals(r.codeParam("r"))) {
            throw new ApiError(1006, "Please verify your old mobile number first");
        }
        if (mobile == null || mobile.isEmpty() || r.state.userByMobile(mobile) != null) {
            throw new ApiError(1006, "This mobile number is taken");
        }
        checkCode(r, mobile, 4);
        user.mobile = mobile;
        user.resetToken = null;
        return Json.obj();
    }

    static Map<String, Object> version(Request r) {
        State state = r.state;
        r.code();
        return Json.obj("max_version_code", state.maxVersionCode, "min_version_code", state.minVersionCode,
                "max_version", state.maxVersion, "min_version", state.minVersion,
                "url", state.apkName.isEmpty() ? "" : r.baseUrl() + "files/" + state.apkName,
                "configs", state.configs);
    }

    static Map<String, Object> home(Request r) {
        State state = r.state;
        State.User user = r.userOrNull();
        State.Session session = r.session();
        List<Object> events = new ArrayList<>();
        for (State.Event e : state.events) {
            events.add(Json.event(e));
        }
        return Json.obj("events", events, "home_url", r.baseUrl(),
                "min_date", state.minDate(), "max_date", state.maxDate(),
                "max_note_id", user == null ? 0 : state.maxNoteId(user.uid),
                "timestamp", State.now(),
                "session", Json.obj("uid", user == null ? 0 : user.uid,
                        "session_id", session == null ? 0 : session.id,
                        "gate_ip", "127.0.0.1", "gate_port", state.socketPort, "crypt", 0, "sig_type", 1));
    }

    static Map<String, Object> onShare(Request r) {
        State.User user = r.user();
        int sid = r.intParam("sid");
        for (State.Share share : r.state.shares) {
            if (share.id == sid && share.token.equals(r.param("token"))) {
                share.visitors.add(user.uid);
                return Json.obj();
            }
        }
        throw new ApiError(1008, "This share is not known");
    }

    static Map<String, Object> updateUser(Request r) {
        State.User user = r.user();
        int flag = r.intParam("update_flag");
        if ((flag & 1) != 0) {
            String name = r.param("username");
            if (name == null || name.trim().isEmpty()) {
                throw new ApiError(1001, "nickname is empty");
            }
            user.username = name;
        }
        if ((flag & 2) != 0) {
            user.city = r.intParam("city");
        }
        if ((flag & 4) != 0) {
            user.gender = r.intParam("gender");
        }
        if ((flag & 8) != 0) {
            user.icon = r.param("icon") == null ? "" : r.param("icon");
        }
        return Json.obj("data", Json.user(user));
    }

    static Map<String, Object> userIndex(Request r) {
        r.user();
        State.User user = r.state.user(r.intParam("uid"));
        if (user == null) {
            throw new ApiError(1008, "No such user");
        }
        return Json.obj("data", Json.user(user));
    }

    static Map<String, Object> upload(Request r) {
        r.user();
        Request.Part image = r.files.get("image");
        if (image == null || image.bytes.length == 0) {
            throw new ApiError(1001, "image is missing");
        }
        String ext = image.fileName.contains(".") ? image.fileName.substring(image.fileName.lastIndexOf('.')) : "";
        String name = Crypto.randomHex(16) + ext;
        r.state.putFile(name, image.contentType, image.bytes);
        return Json.obj("url", r.baseUrl() + "files/" + name);
    }

    static Map<String, Object> agreement(Request r) throws Exception {
        r.sendRaw(200, "text/html; charset=utf-8",
                "<html><head><title>User agreement</title></head><body>User agreement (stand-in page)</body></html>".getBytes("UTF-8"));
        return null;
    }

    static Map<String, Object> file(Request r) throws Exception {
        State.StoredFile f = r.state.files.get(r.path.substring("/files/".length()));
        if (f == null) {
            r.sendRaw(404, "text/plain", "no such file".getBytes());
        } else {
            r.sendRaw(200, f.contentType, f.bytes);
        }
        return null;
    }
}
