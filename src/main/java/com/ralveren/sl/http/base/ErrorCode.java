/*
 * Result codes read from a server ret field; SYSTEM_ERR and JSON_FORMAT_INVALID are also set by
 * JsonRequestCallback for local failures.
 */
package com.ralveren.sl.http.base;

public interface ErrorCode {
    /**
     * 成功
     */
    int SUCCESS = 0;

    /**
     * 默认错误
     */
    int DEFAULT = -1;

    /**
     * access_token 无效
     */
    int INVALID_ACCESS_TOKEN = 1005;

    /**
     * 系统错误
     */
    int SYSTEM_ERR = 90001;

    /**
     * 服务器返回的json格式解析错误
     */
    int JSON_FORMAT_INVALID = 90002;

}
