/*
 * Contract for loading images by URL with ImageOptions, either as a Drawable or a File reported
 * through callbacks that return a Cancelable, or bound straight into an ImageView. The bind
 * overloads drop the options, the callback or both. Two methods clear the memory cache and the
 * cache files.
 */
package com.ralveren.sl.utils.xutils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralveren.sl.utils.xutils.common.Callback;
import com.ralveren.sl.utils.xutils.image.ImageOptions;

import java.io.File;

public interface ImageManager {

    Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    /**
     * The File variant takes a CacheCallback rather than a CommonCallback.
     */
    Callback.Cancelable loadFile(String url, ImageOptions options, Callback.CacheCallback<File> callback);

    void bind(ImageView imageView, String url, ImageOptions options);

    void bind(ImageView imageView, String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    void bind(ImageView imageView, String url, Callback.CommonCallback<Drawable> callback);

    void bind(ImageView imageView, String url);

    void clearMemCache();

    void clearCacheFiles();
}
