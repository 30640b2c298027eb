/*
 * Base shape of every reply parsed by JsonRequestCallback, holding the ret code and message it
 * inspects.
 */
package com.ralveren.sl.http.base;

import com.google.gson.Gson;

import java.io.Serializable;

public class ServerResult implements Serializable {
    /**
     * Starts at DEFAULT, so a reply parsed without a ret field keeps -1.
     */
    private int ret = ErrorCode.DEFAULT;
    private String message = "";

    public int getResult() {
        return ret;
    }

    public void setResult(int result) {
        this.ret = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Parses a whole reply only to read its message field.
     */
    public static String getMessage(String resultStr) {
        Gson gson = new Gson();
        ServerResult serverResult = gson.fromJson(resultStr, ServerResult.class);
        return serverResult.getMessage();
    }
}
