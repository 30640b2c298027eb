/*
 * Binds one player to a small layout holding a number text and a name text, and switches the
 * number's background drawable between a home style and an away style.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MatchPlayerModel;

public class LineupImageItemView extends LinearLayout {

    public static final int TYPE_HOME = 0x01;
    public static final int TYPE_AWAY = 0x02;

    private TextView txtNum;
    private TextView txtName;

    public LineupImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineupImageItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lineup_image_item_view, this, true);

        txtNum = (TextView) findViewById(R.id.txtNum);
        txtName = (TextView) findViewById(R.id.txtName);
    }

    /**
     * A type other than TYPE_HOME or TYPE_AWAY leaves the current background unchanged. Null data
     * leaves both texts unchanged.
     */
    public void setData(int type, MatchPlayerModel data) {
        switch (type) {
            case TYPE_HOME:
                txtNum.setBackground(getResources().getDrawable(R.drawable.lineup_image_item_home_style));
                break;
            case TYPE_AWAY:
                txtNum.setBackground(getResources().getDrawable(R.drawable.lineup_image_item_away_style));
                break;
        }

        if (data != null) {
            txtNum.setText(String.valueOf(data.shirt_number));

            // A null name is replaced with "" inside the model itself, so the caller's object is
            // changed too.
            if(data.name == null) data.name = "";
            txtName.setText(data.name);
        }
    }
}
