/*
 * Shows up to three match rows from a list of MatchModel entries, stacked vertically. init
 * inflates the layout into this view, looks up three ClubListMatchItemView children and keeps them
 * in a fixed-order list. setData then walks that list, giving each row the match at the same index
 * and hiding rows past the end of the data. When there is nothing to show, it hides the whole view
 * instead.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MatchModel;

import java.util.ArrayList;
import java.util.List;

public class ClubListMatchView extends LinearLayout {
    private Context context;

    private ClubListMatchItemView item1;
    private ClubListMatchItemView item2;
    private ClubListMatchItemView item3;

    /**
     * The order of this list decides which match each row gets: index 0 is item1, index 2 is
     * item3.
     */
    private List<ClubListMatchItemView> itemList = new ArrayList<>();

    public ClubListMatchView(Context context) {
        super(context);
        init(context);
    }

    public ClubListMatchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot true makes the inflated children part of this view, so the findViewById
        // calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.club_list_match_view, this, true);

        item1 = (ClubListMatchItemView) findViewById(R.id.item1);
        item2 = (ClubListMatchItemView) findViewById(R.id.item2);
        item3 = (ClubListMatchItemView) findViewById(R.id.item3);

        itemList.add(item1);
        itemList.add(item2);
        itemList.add(item3);
    }

    public void setData(List<MatchModel> matchs) {
        // Null or empty input collapses the whole block with GONE rather than leaving blank rows.
        if (matchs != null && matchs.size() > 0) {
            setVisibility(View.VISIBLE);
            // The loop runs over the three rows, not over the matches, so any match past the third
            // is ignored. With two matches, rows 0 and 1 show and row 2 is set GONE.
            for (int i = 0; i < itemList.size(); i++) {
                ClubListMatchItemView item = itemList.get(i);
                if (i < matchs.size()) {
                    MatchModel match = matchs.get(i);
                    // The row is made VISIBLE again here because an earlier call with fewer
                    // matches may have hidden it.
                    item.setVisibility(View.VISIBLE);
                    item.setData(match);
                } else {
                    item.setVisibility(View.GONE);
                }
            }
        } else {
            setVisibility(View.GONE);
        }
    }
}
