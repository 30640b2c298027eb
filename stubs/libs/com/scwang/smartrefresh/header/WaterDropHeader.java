/*
 * A plain stand-in for SmartRefreshLayout (com.scwang.smartrefresh), because no registry serves that
 * library under this package. It holds only the members this app calls.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * A plain spinner shown while refreshing.
 */
public class WaterDropHeader extends ProgressBar implements RefreshHeader {

    public WaterDropHeader(Context context) {
        super(context);
    }
}
