/*
 * Collects request fields and joins them into one query-style string, which is then either
 * RSA-encrypted or HMAC-SHA1 signed. Signing uses the GL_SIG_KEY cookie taken from
 * SLApplication.getCookies, and getSid reads GL_SID the same way. encryptPwd hashes a password
 * with a fixed salt. Fill the map with put before calling getCodeForRsa or getCodeSign.
 */
package com.ralveren.sl.http;

import android.text.TextUtils;

import com.ralveren.sl.SLApplication;
import com.ralveren.sl.utils.RSAUtil;
import com.blankj.utilcode.util.EncryptUtils;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class CodeParams {

    private static final String TAG = CodeParams.class.getSimpleName();

    //salt for pwd
    private static final String PWD_SALT = "PWD_SALT_PLACEHOLDER";
    //为了获取参数规定的sid的名字
    private static final String GL_SID = "GL_SID";

    //为了获取参数规定的sig_key的名字
    private static final String GL_SIG_KEY = "GL_SIG_KEY";

    /**
     * TreeMap keeps keys sorted, so the string is the same whatever order put was called in; a
     * repeated key replaces the earlier value.
     */
    private SortedMap<String, Object> sortedMap = new TreeMap<>();

    public CodeParams() {
    }

    public void put(String key, String value) {
        sortedMap.put(key, value);
    }

    private String getCode() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : sortedMap.entrySet()) {
            if (sb.length() != 0) {
                sb.append("&");
            }
            String key = entry.getKey();
            Object value = entry.getValue();
            // Values are appended as they are, with no escaping; for example put(b,2) then
            // put(a,1) gives a=1&b=2, and an empty map gives an empty string.
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }

    public String getCodeForRsa() {
        return RSAUtil.encryptByPublic(getCode());
    }

    public String getCodeSign() {
        return EncryptUtils.encryptHmacSHA1ToString(getCode(), getSigKey());
    }

    public static String getSigKey() {
        List<String> cookies = SLApplication.getCookies();
        String sig_key = "";
        if (cookies != null) {
            // Each stored string is parsed into cookies and the first one named GL_SIG_KEY wins;
            // with no match or no cookie list an empty string is returned.
            for (String cookie : cookies) {
                List<HttpCookie> httpCookies = HttpCookie.parse(cookie);
                for (HttpCookie httpCookie : httpCookies) {
                    if (httpCookie != null && TextUtils.equals(GL_SIG_KEY, httpCookie.getName())) {
                        sig_key = httpCookie.getValue();
                        return sig_key;
                    }
                }
            }
        }
        return sig_key;
    }

    public static String getSid() {
        String sid = "";
        List<String> cookies = SLApplication.getCookies();
        if (cookies != null) {
            for (String cookie : cookies) {
                List<HttpCookie> httpCookies = HttpCookie.parse(cookie);
                for (HttpCookie httpCookie : httpCookies) {
                    if (httpCookie != null && TextUtils.equals(GL_SID, httpCookie.getName())) {
                        sid = httpCookie.getValue();
                        return sid;
                    }
                }
            }
        }
        return sid;
    }

    public static String encryptPwd(String pwd) {
        // Returns the hex HMAC-SHA1 of the password keyed with PWD_SALT, so the same password
        // always yields the same string.
        return EncryptUtils.encryptHmacSHA1ToString(pwd, PWD_SALT);
    }
}
