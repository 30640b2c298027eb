/*
 * Contract for an HTTP request payload: it exposes a content type and length and streams its bytes
 * into a given output stream.
 */
package com.ralveren.sl.utils.xutils.http.body;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody {
    String getContentType();

    void setContentType(String contentType);

    long getContentLength();

    void writeTo(OutputStream outputStream) throws IOException;
}
