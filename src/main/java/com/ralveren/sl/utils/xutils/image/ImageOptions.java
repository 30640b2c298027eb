package com.ralveren.sl.utils.xutils.image;

/**
 * Options of an image load.
 */
public class ImageOptions {
}
