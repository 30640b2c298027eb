/*
 * Renders one row of a team lineup list, showing a player in either a left block for the home side
 * or a right block for the away side. setData chooses the block, and the matching set*ViewData
 * method fills its shirt number, name, position, and substitution icon and minute. Both halves use
 * the same rules; only the views they write to differ.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MatchPlayerModel;

public class LineupListItemView extends LinearLayout {
    private static final String TAG = LineupListItemView.class.getSimpleName();

    public static final int TYPE_HOME = 0x01;
    public static final int TYPE_AWAY = 0x02;

    private LinearLayout ic_leftlayout;
    private LinearLayout ic_rightlayout;

    private RelativeLayout relleftlogo;
    private TextView txtleftnumber;
    private TextView txtleftname;
    private TextView txtlefttime;
    private TextView txtleftlocation;
    private ImageView imgleftchange;

    private RelativeLayout relrightlogo;
    private TextView txtrightnumber;
    private TextView txtrightname;
    private TextView txtrighttime;
    private TextView txtrightlocation;
    private ImageView imgrightchange;

    public LineupListItemView(Context context) {
        super(context);
        init(context);
    }

    public LineupListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lineup_list_item_view, this, true);

        ic_leftlayout = (LinearLayout) findViewById(R.id.ic_leftlayout);
        ic_rightlayout = (LinearLayout) findViewById(R.id.ic_rightlayout);

        relleftlogo = (RelativeLayout) findViewById(R.id.relleftlogo);
        txtleftnumber = (TextView) findViewById(R.id.txtleftnumber);
        txtleftname = (TextView) findViewById(R.id.txtleftname);
        txtlefttime = (TextView) findViewById(R.id.txtlefttime);
        txtleftlocation = (TextView) findViewById(R.id.txtleftlocation);
        imgleftchange = (ImageView) findViewById(R.id.imgleftchange);

        relrightlogo = (RelativeLayout) findViewById(R.id.relrightlogo);
        txtrightnumber = (TextView) findViewById(R.id.txtrightnumber);
        txtrightname = (TextView) findViewById(R.id.txtrightname);
        txtrighttime = (TextView) findViewById(R.id.txtrighttime);
        txtrightlocation = (TextView) findViewById(R.id.txtrightlocation);
        imgrightchange = (ImageView) findViewById(R.id.imgrightchange);
    }

    /**
     * A type that is neither TYPE_HOME nor TYPE_AWAY hides both blocks, yet the else branch still
     * fills the right one.
     */
    public void setData(int type, MatchPlayerModel data) {
        ic_leftlayout.setVisibility(type == TYPE_HOME ? VISIBLE : GONE);
        ic_rightlayout.setVisibility(type == TYPE_AWAY ? VISIBLE : GONE);

        if (type == TYPE_HOME) {
            setHomeViewData(data);
        } else {
            setAwayViewData(data);
        }
    }

    /**
     * Null data shows the placeholders "0" and "???", and hides the substitution icon and minute.
     */
    private void setHomeViewData(MatchPlayerModel data) {
        if (data != null) {
            txtleftnumber.setText(String.valueOf(data.shirt_number));

            // An empty name is replaced with "???" inside the caller's model, not only on screen.
            if (TextUtils.isEmpty(data.name)) data.name = "???";
            txtleftname.setText(data.name);

            // When first is 1, the row uses out_time with the live_huanren_xia icon; otherwise it
            // uses in_time with the live_huanren_shang icon. A minute above 0 shows the icon and
            // the text, for example out_time 67 shows "67'". A minute of 0 or less hides both with
            // INVISIBLE, keeping their space, even though the text is still set, for example to
            // "0'".
            if (data.first == 1) {
                imgleftchange.setVisibility(data.out_time > 0 ? VISIBLE : INVISIBLE);
                txtlefttime.setVisibility(data.out_time > 0 ? VISIBLE : INVISIBLE);
                imgleftchange.setBackground(getResources().getDrawable(R.drawable.live_huanren_xia));
                txtlefttime.setText(String.valueOf(data.out_time) + "'");
            } else {
                imgleftchange.setVisibility(data.in_time > 0 ? VISIBLE : INVISIBLE);
                txtlefttime.setVisibility(data.in_time > 0 ? VISIBLE : INVISIBLE);
                imgleftchange.setBackground(getResources().getDrawable(R.drawable.live_huanren_shang));
                txtlefttime.setText(String.valueOf(data.in_time) + "'");
            }

            // position is a string here and, like the name, is replaced with "???" in the model
            // when empty.
            if (TextUtils.isEmpty(data.position)) data.position = "???";
            txtleftlocation.setText(data.position);

        } else {
            txtleftnumber.setText("0");
            txtleftname.setText("???");

            imgleftchange.setVisibility(INVISIBLE);
            txtlefttime.setVisibility(INVISIBLE);

            txtleftlocation.setText("???");
        }
    }

    /**
     * Same rules as setHomeViewData, applied to the right block's views.
     */
    private void setAwayViewData(MatchPlayerModel data) {
        if (data != null) {
            txtrightnumber.setText(String.valueOf(data.shirt_number));

            if (TextUtils.isEmpty(data.name)) data.name = "???";
            txtrightname.setText(data.name);

            // Picks out_time or in_time by first, exactly as the home block does.
            if (data.first == 1) {
                imgrightchange.setVisibility(data.out_time > 0 ? VISIBLE : INVISIBLE);
                txtrighttime.setVisibility(data.out_time > 0 ? VISIBLE : INVISIBLE);
                imgrightchange.setBackground(getResources().getDrawable(R.drawable.live_huanren_xia));
                txtrighttime.setText(String.valueOf(data.out_time) + "'");
            } else {
                imgrightchange.setVisibility(data.in_time > 0 ? VISIBLE : INVISIBLE);
                txtrighttime.setVisibility(data.in_time > 0 ? VISIBLE : INVISIBLE);
                imgrightchange.setBackground(getResources().getDrawable(R.drawable.live_huanren_shang));
                txtrighttime.setText(String.valueOf(data.in_time) + "'");
            }

            // An empty position is stored back into the model as "???".
            if (TextUtils.isEmpty(data.position)) data.position = "???";
            txtrightlocation.setText(data.position);

        } else {
            txtrightnumber.setText("0");
            txtrightname.setText("???");

            imgrightchange.setVisibility(INVISIBLE);
            txtrighttime.setVisibility(INVISIBLE);

            txtrightlocation.setText("???");
        }
    }
}
