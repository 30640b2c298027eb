package com.ralveren.sl.utils.xutils.http.loader;

import com.ralveren.sl.utils.xutils.cache.DiskCacheEntity;
import com.ralveren.sl.utils.xutils.http.request.UriRequest;

import java.io.InputStream;

/**
 * Turns a response into a result of type T, and may keep it in and read it from the disk cache.
 */
public abstract class Loader<T> {

    public abstract Loader<T> newInstance();

    public abstract T load(InputStream in) throws Throwable;

    public abstract T load(UriRequest request) throws Throwable;

    public abstract void save2Cache(UriRequest request) throws Throwable;

    public abstract T loadFromCache(DiskCacheEntity cacheEntity) throws Throwable;
}
