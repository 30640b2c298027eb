/*
 * Lets a drawable carry the memory-cache key it was loaded under.
 */
package com.ralveren.sl.utils.xutils.image;

interface ReusableDrawable {

    MemCacheKey getMemCacheKey();

    void setMemCacheKey(MemCacheKey memCacheKey);
}
