/*
 * Renders one row of a match event timeline from a MatchIncidentsModel. init inflates the layout,
 * caches the child views and sizes the left and right boxes once from the screen width. setData
 * turns the event's type code into one of two forms: a single scene text for types 10, 11, 12, 13
 * and any unmatched code, or an icon with up to two text lines placed in the left or right box by
 * position. For non-null data, exactly one of the scene text and the content area ends up visible,
 * and inside the content area exactly one side box.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MatchIncidentsModel;
import com.ralveren.sl.utils.Log;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class IncidentsListItemView extends LinearLayout {
    private static final String TAG = IncidentsListItemView.class.getSimpleName();

    /**
     * Divider under the row; showLine hides it only for the last row.
     */
    private View line;

    private TextView txtscene;

    private RelativeLayout relcontent;
    private TextView txttime;

    private RelativeLayout relleft;
    private ImageView imglefticon;
    private TextView txtlefttype;
    private TextView txtleftname;

    private RelativeLayout relright;
    private ImageView imgrighticon;
    private TextView txtrighttype;
    private TextView txtrightname;

    public IncidentsListItemView(Context context) {
        super(context);
        init(context);
    }

    public IncidentsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes this LinearLayout the parent of the layout's root, so
     * the findViewById lookups below only work after this call. setLayoutWidth reads relleft and
     * relright, so it has to run after they are cached.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.incidents_list_item_view, this, true);

        line = findViewById(R.id.line);
        txtscene = (TextView) findViewById(R.id.txtscene);

        relcontent = (RelativeLayout) findViewById(R.id.relcontent);
        txttime = (TextView) findViewById(R.id.txttime);

        relleft = (RelativeLayout) findViewById(R.id.relleft);
        imglefticon = (ImageView) findViewById(R.id.imglefticon);
        txtlefttype = (TextView) findViewById(R.id.txtlefttype);
        txtleftname = (TextView) findViewById(R.id.txtleftname);

        relright = (RelativeLayout) findViewById(R.id.relright);
        imgrighticon = (ImageView) findViewById(R.id.imgrighticon);
        txtrighttype = (TextView) findViewById(R.id.txtrighttype);
        txtrightname = (TextView) findViewById(R.id.txtrightname);

        setLayoutWidth();
    }

    /**
     * Gives each side box the same pixel width: half the screen minus a 20dp margin, plus 19dp.
     * For example, at a density of 2 on a 1080px screen, (1080 - 40) / 2 + 38 = 558px; the integer
     * division drops any odd pixel. The width is computed once at construction, so later
     * screen-size changes are not applied.
     */
    private void setLayoutWidth() {
        int contentMargin = ConvertUtils.dp2px(20);
        int screenWidth = ScreenUtils.getAppScreenWidth();
        int roofMargin = ConvertUtils.dp2px(19);

        int width = (screenWidth - contentMargin) / 2 + roofMargin;
        // The cast requires both boxes to hold RelativeLayout.LayoutParams; any other parent type
        // makes it throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relleft.getLayoutParams();
        params.width = width;
        relleft.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) relright.getLayoutParams();
        params.width = width;
        relright.setLayoutParams(params);
    }

    /**
     * When data is null, only the divider is updated, and every other child keeps what it showed
     * for its previous event. When data is present, the type switch picks a layout and the label
     * and name strings shown in it.
     */
    public void setData(MatchIncidentsModel data, boolean isLast) {
        showLine(!isLast);

        if (data != null) {
            // time is shown as a bare number, with no unit or suffix added.
            txttime.setText(String.valueOf(data.time));

            // The blanks are written back into the caller's model, so the object stays changed
            // after this call and later TextUtils checks see "" rather than null.
            if(data.player_name == null) data.player_name = "";
            if(data.assist1_name == null) data.assist1_name = "";
            if(data.in_player_name == null) data.in_player_name = "";
            if(data.out_player_name == null) data.out_player_name = "";

            // Logs every bound event at error level, including the normalised names.
            Log.e(TAG, "type=" + data.type
                    + ",position=" + data.position
                    + ",time=" + data.time
                    + ",player_name=" + data.player_name
                    + ",assist1_name=" + data.assist1_name
                    + ",in_player_name=" + data.in_player_name
                    + ",out_player_name=" + data.out_player_name
                    + ",home_score=" + data.home_score
                    + ",away_score=" + data.away_score);

            // positions 0 and 1 are shown on the left (home) side, everything else on the right
            String tmpName = "";
            // The default label is listed first but still applies only when no other case matches.
            // Cases 3, 4, 15 and 2 show their label only when there is no player name. Cases 17, 8
            // and 1 always show the label next to the name.
            switch (data.type) {
                default:
                    showSceneView(getResources().getString(R.string.unknown_type_str));
                    break;
                case 10:
                    showSceneView(getResources().getString(R.string.game_start_str));
                    break;
                case 12:
                    showSceneView(getResources().getString(R.string.game_over_str));
                    break;
                case 11:
                    showSceneView(getResources().getString(R.string.halftime_str));
                    break;
                case 3:
                    tmpName = getResources().getString(R.string.custom_type_1002);
                    // The label and the name are alternatives. For type 3 at position 2 with
                    // player_name "", the right box shows the custom_type_1002 text and hides the
                    // name line. With player_name "A", the label becomes "" and only "A" is shown.
                    if(!TextUtils.isEmpty(data.player_name)) tmpName = "";
                    if (data.position == 0 || data.position == 1) {
                        setLeftView(R.drawable.live_match_huangpai, tmpName, data.player_name);
                    } else {
                        setRightView(R.drawable.live_match_huangpai, tmpName, data.player_name);
                    }
                    break;
                case 4:
                    tmpName = getResources().getString(R.string.red_card_str);
                    if(!TextUtils.isEmpty(data.player_name)) tmpName = "";
                    if (data.position == 0 || data.position == 1) {
                        setLeftView(R.drawable.live_match_hongpai, tmpName, data.player_name);
                    } else {
                        setRightView(R.drawable.live_match_hongpai, tmpName, data.player_name);
                    }
                    break;
                case 15:
                    tmpName = getResources().getString(R.string.yellow_red_card_str);
                    if(!TextUtils.isEmpty(data.player_name)) tmpName = "";
                    if (data.position == 0 || data.position == 1) {
                        setLeftView(R.drawable.live_match_shuanghuanghong, tmpName, data.player_name);
                    } else {
                        setRightView(R.drawable.live_match_shuanghuanghong, tmpName, data.player_name);
                    }
                    break;
                case 2:
                    tmpName = getResources().getString(R.string.corner_kick_str);
                    if(!TextUtils.isEmpty(data.player_name)) tmpName = "";
                    if (data.position == 0 || data.position == 1) {
                        setLeftView(R.drawable.live_match_jiaoqiu, tmpName, data.player_name);
                    } else {
                        setRightView(R.drawable.live_match_jiaoqiu, tmpName, data.player_name);
                    }
                    break;
                case 9:
                    // When both substitution names are empty, the custom_type_1004 text is stored
                    // in out_player_name so the row has one visible line. The out name fills the
                    // label slot and the in name fills the name slot.
                    if(TextUtils.isEmpty(data.out_player_name) && TextUtils.isEmpty(data.in_player_name))
                        data.out_player_name = getResources().getString(R.string.custom_type_1004);
                    if (data.position == 0 || data.position == 1) {
                        setLeftView(R.drawable.live_match_huanren, data.out_player_name, data.in_player_name);
                    } else {
                        setRightView(R.drawable.live_match_huanren, data.out_player_name, data.in_player_name);
                    }
                    break;
                case 17:
                    tmpName = getResources().getString(R.string.own_goal_str);
                    if (data.position == 0 || data.position == 1) {
                        setLeftView(R.drawable.live_match_wulong, tmpName, data.player_name);
                    } else {
                        setRightView(R.drawable.live_match_wulong, tmpName, data.player_name);
                    }
                    break;
                case 8:
                    tmpName = getResources().getString(R.string.penalty_kick_str);
                    if (data.position == 0 || data.position == 1) {
                        setLeftView(R.drawable.live_match_dianqiu, tmpName, data.player_name);
                    } else {
                        setRightView(R.drawable.live_match_dianqiu, tmpName, data.player_name);
                    }
                    break;
                case 13:
                    // The resource pattern receives home_score and then away_score, in that order.
                    showSceneView(String.format(getResources().getString(R.string.middle_score_str), data.home_score, data.away_score));
                    break;
                case 1:
                    tmpName = getResources().getString(R.string.goal_str);
                    if (data.position == 0 || data.position == 1) {
                        setLeftView(R.drawable.live_match_jinqiu, tmpName, data.player_name);
                    } else {
                        setRightView(R.drawable.live_match_jinqiu, tmpName, data.player_name);
                    }
                    break;
            }
        }
    }

    /**
     * Hides the whole content area, so stale side-box contents stay out of view. A null argument
     * is turned into "" before it is shown.
     */
    private void showSceneView(String str) {
        txtscene.setVisibility(VISIBLE);
        relcontent.setVisibility(GONE);

        if (TextUtils.isEmpty(str)) str = "";
        txtscene.setText(str);
    }

    private void showLeftView() {
        txtscene.setVisibility(GONE);
        relcontent.setVisibility(VISIBLE);
        relleft.setVisibility(VISIBLE);
        relright.setVisibility(GONE);
    }

    /**
     * The icon, both texts and their visibility are all rewritten on every call, so a reused row
     * keeps nothing from its previous event. An empty string hides its line with GONE, which
     * collapses the space it took.
     */
    private void setLeftView(int imgIcon, String strType, String strName) {
        showLeftView();

        imglefticon.setImageResource(imgIcon);

        txtlefttype.setText(strType);
        txtlefttype.setVisibility(TextUtils.isEmpty(strType) ? GONE : VISIBLE);

        txtleftname.setText(strName);
        txtleftname.setVisibility(TextUtils.isEmpty(strName) ? GONE : VISIBLE);
    }

    private void showRightView() {
        txtscene.setVisibility(GONE);
        relcontent.setVisibility(VISIBLE);
        relleft.setVisibility(GONE);
        relright.setVisibility(VISIBLE);
    }

    /**
     * Mirror of setLeftView for the right box.
     */
    private void setRightView(int imgIcon, String strType, String strName) {
        showRightView();

        imgrighticon.setImageResource(imgIcon);

        txtrighttype.setText(strType);
        txtrighttype.setVisibility(TextUtils.isEmpty(strType) ? GONE : VISIBLE);

        txtrightname.setText(strName);
        txtrightname.setVisibility(TextUtils.isEmpty(strName) ? GONE : VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the same height
     * as the others.
     */
    private void showLine(boolean isShow) {
        line.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }
}
