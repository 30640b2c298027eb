/*
 * A request body that can also report its write progress to a handler.
 */
package com.ralveren.sl.utils.xutils.http.body;

import com.ralveren.sl.utils.xutils.http.ProgressHandler;

public interface ProgressBody extends RequestBody {
    void setProgressHandler(ProgressHandler progressHandler);
}
