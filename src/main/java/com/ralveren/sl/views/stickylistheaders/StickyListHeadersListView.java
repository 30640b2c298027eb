/*
 * Wraps the library list so its sticky-header callback hands listeners this project type instead
 * of the library type.
 */
package com.ralveren.sl.views.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sticky-headers library list under the project's name; its header-change listener gets this
 * type.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStickyHeaderChangedListener(final OnStickyHeaderChangedListener listener) {
        // The adapter passes this wrapper itself rather than the library's l, which is this same
        // view seen under its library type.
        super.setOnStickyHeaderChangedListener(new se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(se.emilsjolander.stickylistheaders.StickyListHeadersListView l, View header, int itemPosition, long headerId) {
                listener.onStickyHeaderChanged(StickyListHeadersListView.this, header, itemPosition, headerId);
            }
        });
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }
}
