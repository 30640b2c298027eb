/*
 * Reads a whole response body into one byte array. Loading a request sends it first, then reads
 * its input stream to the end through the stream overload. Caching is a no-op: saving stores
 * nothing and a cache lookup always returns null.
 */
package com.ralveren.sl.utils.xutils.http.loader;

import com.ralveren.sl.utils.xutils.cache.DiskCacheEntity;
import com.ralveren.sl.utils.xutils.common.util.IOUtil;
import com.ralveren.sl.utils.xutils.http.request.UriRequest;

import java.io.InputStream;

class ByteArrayLoader extends Loader<byte[]> {

    @Override
    public Loader<byte[]> newInstance() {
        return new ByteArrayLoader();
    }

    @Override
    public byte[] load(final InputStream in) throws Throwable {
        return IOUtil.readBytes(in);
    }

    @Override
    public byte[] load(final UriRequest request) throws Throwable {
        // The request has to be sent before its input stream is read, which is why sending comes
        // first.
        request.sendRequest();
        return this.load(request.getInputStream());
    }

    @Override
    public void save2Cache(UriRequest request) {
    }

    @Override
    public byte[] loadFromCache(DiskCacheEntity cacheEntity) throws Throwable {
        return null;
    }
}
