package com.ralveren.sl.utils.xutils.cache;

/**
 * An entry of the disk cache.
 */
public final class DiskCacheEntity {
}
