/*
 * Memory-cache key that pairs an image URL with its display options, so one URL shown with
 * different options gets its own entry. equals and hashCode both combine the same two fields,
 * which keeps them consistent for hash-based lookups.
 */
package com.ralveren.sl.utils.xutils.image;

final class MemCacheKey {

    public final String url;
    public final ImageOptions options;

    public MemCacheKey(String url, ImageOptions options) {
        this.url = url;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;
        MemCacheKey that = (MemCacheKey) o;
        // Both fields must be non-null, since url.equals and options.equals are called on them
        // directly.
        return url.equals(that.url) && options.equals(that.options);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier mix of both field hashes, matching the fields compared in equals.
        int result = url.hashCode();
        result = 31 * result + options.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return url + options.toString();
    }
}
