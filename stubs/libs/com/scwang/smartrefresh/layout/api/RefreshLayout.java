/*
 * A plain stand-in for SmartRefreshLayout (com.scwang.smartrefresh), because no registry serves that
 * library under this package. It holds only the members this app calls.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as its listeners and creators see it.
 */
public interface RefreshLayout {

    /**
     * Sets the header background (first colour) from colour resource ids.
     */
    void setPrimaryColorsId(int... primaryColorId);
}
