/*
 * Pairs a view id value with a parent id for use as a lookup key. Equality and hashing depend on
 * exactly these two ints.
 */
package com.ralveren.sl.utils.xutils.view;

final class ViewInfo {
    /**
     * The fields are mutable, so changing one while the instance is a key in a hash map changes
     * its hash and breaks later lookups.
     */
    public int value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ViewInfo viewInfo = (ViewInfo) o;

        if (value != viewInfo.value)
            return false;
        return parentId == viewInfo.parentId;
    }

    @Override
    public int hashCode() {
        int result = value;
        result = 31 * result + parentId;
        return result;
    }
}
