package com.ralveren.sl.utils.xutils.http.request;

import java.io.IOException;
import java.io.InputStream;

/**
 * A request to one uri; sendRequest must run before getInputStream is read.
 */
public interface UriRequest {

    void sendRequest() throws Throwable;

    InputStream getInputStream() throws IOException;
}
