/*
 * A plain stand-in for SmartRefreshLayout (com.scwang.smartrefresh), because no registry serves that
 * library under this package. It holds only the members this app calls.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing,
    Loading
}
