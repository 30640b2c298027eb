/*
 * A plain stand-in for SmartRefreshLayout (com.scwang.smartrefresh), because no registry serves that
 * library under this package. It holds only the members this app calls.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * A view shown above the content while refreshing.
 */
public interface RefreshHeader {
}
