/*
 * Contract for HTTP requests described by RequestParams. Each request comes in a blocking form,
 * which returns a value of the given result type and may throw, and an asynchronous form, which
 * reports to a callback and returns a Cancelable. get and post take no HttpMethod, while request
 * and requestSync take one explicitly; one requestSync overload takes a TypedCallback in place of
 * a result class.
 */
package com.ralveren.sl.utils.xutils;

import com.ralveren.sl.utils.xutils.common.Callback;
import com.ralveren.sl.utils.xutils.http.HttpMethod;
import com.ralveren.sl.utils.xutils.http.RequestParams;

public interface HttpManager {

    <T> T getSync(RequestParams entity, Class<T> resultType) throws Throwable;

    <T> Callback.Cancelable get(RequestParams entity, Callback.CommonCallback<T> callback);

    <T> T postSync(RequestParams entity, Class<T> resultType) throws Throwable;

    <T> Callback.Cancelable post(RequestParams entity, Callback.CommonCallback<T> callback);

    <T> T requestSync(HttpMethod method, RequestParams entity, Class<T> resultType) throws Throwable;

    <T> T requestSync(HttpMethod method, RequestParams entity, Callback.TypedCallback<T> callback) throws Throwable;

    <T> Callback.Cancelable request(HttpMethod method, RequestParams entity, Callback.CommonCallback<T> callback);

}
