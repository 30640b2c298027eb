package com.ralveren.sl.views.stickylistheaders;

/**
 * The project's name for the sticky-headers library adapter: getHeaderView(int, View, ViewGroup)
 * and getHeaderId(int) on top of ListAdapter.
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
