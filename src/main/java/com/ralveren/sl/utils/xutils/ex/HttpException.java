package com.ralveren.sl.utils.xutils.ex;

import java.io.IOException;

/**
 * A non-2xx answer: code is the HTTP status, the message the server's reason phrase.
 */
public class HttpException extends IOException {

    private int code;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
