package com.ralveren.sl.utils.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uri and body fields of one request. Body values are String or File; a null value is not sent.
 * saveFilePath is the directory a GET writes its download into.
 */
public class RequestParams {

    private String uri;
    private final Map<String, Object> bodyParams = new LinkedHashMap<>();
    private String saveFilePath;
    private boolean autoRename;

    public RequestParams() {
    }

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File value) {
        bodyParams.put(name, value);
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
