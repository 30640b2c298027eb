/*
 * Shows one row per club, inflated from club_list_item_view, with the club icon, name, formatted
 * id, a colored match count and a ClubListMatchView of the club's matches. Tapping the row body or
 * the enter text opens MatchActivity with that club and its match list. Rows are recycled through
 * a ViewHolder kept in the view tag, so each bound field is set again on every getView call.
 * updateList replaces the whole list, while updateListItem swaps a single club in place by
 * club_id.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.MatchActivity;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.UrlUtil;
import com.ralveren.sl.views.ClubListMatchView;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

public class ClubListAdapter extends BaseAdapter {
    private static final String TAG = ClubListAdapter.class.getSimpleName();
    /**
     * Held by reference and may be null; every reader checks for null first.
     */
    private List<ClubModel> list;
    private Context context;
    private LayoutInflater inflater;

    public ClubListAdapter(Context context, List<ClubModel> list){
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the first entry with the same club_id and redraws; if no club matches, the list and
     * display stay unchanged.
     */
    public void updateListItem(ClubModel clubModel){
        if (clubModel != null&&list != null) {
            for (int i = 0; i < list.size(); i++) {
                ClubModel clubBefore = list.get(i);
                if (clubBefore != null && clubBefore.club_id == clubModel.club_id) {
                    list.set(i,clubModel);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * A null list is stored as is, and getCount then reports zero rows.
     */
    public void updateList(List<ClubModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return list != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The ViewHolder caches the findViewById results once per inflated row, so recycled rows
        // skip the lookups.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.club_list_item_view,null);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            viewHolder.txtClubName = (TextView) convertView.findViewById(R.id.txtClubName);
            viewHolder.txtMatchCount = (TextView) convertView.findViewById(R.id.txtMatchCount);
            viewHolder.txtEnter = (TextView) convertView.findViewById(R.id.txtEnter);
            viewHolder.matchView = (ClubListMatchView) convertView.findViewById(R.id.matchView);
            viewHolder.txtClubId = (TextView) convertView.findViewById(R.id.txtClubId);
            viewHolder.lilMain = (LinearLayout) convertView.findViewById(R.id.lilMain);
            viewHolder.txtOnlyOwner = (TextView) convertView.findViewById(R.id.txtOnlyOwner);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(list != null&&list.size() > 0){
            ClubModel club = list.get(position);
            if(club != null){
                viewHolder.txtClubId.setText("ID:"+ SLUtils.getClubId(club.club_id));
                // Glide is given the application context, so the load follows the app's lifecycle
                // rather than a screen's; circleCrop draws the icon as a circle.
                Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(club.icon)).circleCrop().into(viewHolder.imgIcon);
                // A null or empty name shows as an empty string instead of the text "null".
                String clubName = "";
                if(!TextUtils.isEmpty(club.name)){
                    clubName = club.name;
                }
                viewHolder.txtClubName.setText(clubName);
                if(club.match != null){
                    viewHolder.txtMatchCount.setText("??");
                }else {
                    viewHolder.txtMatchCount.setText("");
                }
                if (club.accept_mode == 1) {
                    viewHolder.txtOnlyOwner.setVisibility(View.GONE);
                }else {
                    viewHolder.txtOnlyOwner.setVisibility(View.GONE);
                }
                // A null match list and an empty one both fall through to the room_no_match text.
                if(club.match != null && club.match.size() > 0){
                    String txtLeft = context.getResources().getString(R.string.being_watched)+" ";
                    String txtRight = " "+context.getResources().getString(R.string.count_match);
                    // Text is txtLeft + count + txtRight. txtLeft ends with a space, so with a
                    // 4-character label txtLeft has length 5. With 3 matches, index 5 ("3") is
                    // orange and everything else is gray; with 12, indexes 5 and 6 are orange.
                    String count = String.valueOf(club.match.size());
                    SpannableString ss = new SpannableString(txtLeft+ count+txtRight);
                    // The three SPAN_EXCLUSIVE_EXCLUSIVE ranges are adjacent, so together they
                    // color the whole text with no overlap.
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, txtLeft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa61e")), txtLeft.length(), txtLeft.length()+count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), txtLeft.length()+count.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.txtMatchCount.setText(ss);
                }else {
                    viewHolder.txtMatchCount.setText(R.string.room_no_match);
                }
                // matchView receives the match list even when it is null or empty.
                viewHolder.matchView.setData(club.match);
                // A new listener is built on each bind, so a recycled row opens the club it now
                // shows, not the one it showed before.
                viewHolder.lilMain.setOnClickListener(new OnItemClickListener(club));
                viewHolder.txtEnter.setOnClickListener(new OnItemClickListener(club));
            }
        }
        return convertView;
    }

    /**
     * Starts MatchActivity with the match list under "match", the club under "clubModel" and
     * SLConstant.MATCH_TYPE_CLUB under "matchType".
     */
    private class OnItemClickListener implements View.OnClickListener{
        private ClubModel clubModel;

        public OnItemClickListener(ClubModel clubModel) {
            this.clubModel = clubModel;
        }

        @Override
        public void onClick(View v) {
            if(clubModel != null){
                Intent intent = new Intent(context,MatchActivity.class);
                intent.putParcelableArrayListExtra("match", clubModel.match);
                intent.putExtra("clubModel",clubModel);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity,
                // since the constructor accepts any Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("matchType",SLConstant.MATCH_TYPE_CLUB);
                context.startActivity(intent);
            }
        }
    }

    private class ViewHolder{
        public ImageView imgIcon;
        public TextView txtClubName;
        public TextView txtMatchCount;
        public TextView txtEnter;
        public TextView txtOnlyOwner;
        public ClubListMatchView matchView;
        public TextView txtClubId;
        public LinearLayout lilMain;
    }
}
