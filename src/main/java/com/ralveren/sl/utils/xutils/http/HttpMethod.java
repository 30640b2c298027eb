/*
 * Request methods a call can use: GET or POST.
 */
package com.ralveren.sl.utils.xutils.http;

public enum HttpMethod {
    GET, POST
}
