/*
 * Bottom tab bar with three tabs (live, club and me), each a TabBarItemView given its icons and
 * label at construction. Clicks go to a single listener as positions 0, 1 and 2, in that order. A
 * click does not move the highlight; the owner must call the matching on...Selected method to do
 * that. Only the me tab exposes a dot badge.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralveren.sl.R;

public class TabBar extends LinearLayout {
    private TabBarItemView itemLive, itemClub, itemMe;

    public TabBar(Context context) {
        super(context);
        init(context);
    }

    public TabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tab_bar_layout, this, true);
        itemClub = findViewById(R.id.itemClub);
        itemLive = findViewById(R.id.itemLive);
        itemMe = findViewById(R.id.itemMe);

        itemLive.init(R.drawable.tab_live_default, R.drawable.tab_live_selected, getResources().getString(R.string.live_str));
        itemClub.init(R.drawable.tab_look_default, R.drawable.tab_look_selected, getResources().getString(R.string.watch_football_together));
        itemMe.init(R.drawable.tab_personalcenter_default, R.drawable.tab_personalcenter_selected, getResources().getString(R.string.me_str));
    }

    /**
     * A null listener sets nothing, so any listeners set earlier stay in place. A non-null
     * listener replaces the click listener on all three tabs.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener != null) {
            itemLive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(0);
                }
            });
            itemClub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(1);
                }
            });
            itemMe.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(2);
                }
            });
        }
    }

    /**
     * Each of the three selection methods selects one tab and clears the other two, so exactly one
     * tab is highlighted after any of them runs.
     */
    public void onLiveSelected() {
        itemLive.setSelected(true);
        itemClub.setSelected(false);
        itemMe.setSelected(false);
    }

    public void onClubSelected() {
        itemLive.setSelected(false);
        itemClub.setSelected(true);
        itemMe.setSelected(false);
    }

    public void onMeSelected() {
        itemLive.setSelected(false);
        itemClub.setSelected(false);
        itemMe.setSelected(true);
    }

    public void setMeDotVisible(boolean isShow) {
        itemMe.setDotVisible(isShow);
    }

    /**
     * The position is 0 for live, 1 for club and 2 for me.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
