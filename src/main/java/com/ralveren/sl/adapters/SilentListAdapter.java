/*
 * Lists the muted members of one club with avatar and name. Each row has a button that calls
 * ClubRequest.setMemberSilent with 0 for that member, in the club given at construction.
 * updateList replaces the rows. The adapter does not drop a row after the click, so the row stays
 * until the next updateList.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.bean.UserModel;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Muted members of one club. Each row's button lifts the mute; the screen reloads the list on the
 * SetMemberSilentEvent that follows.
 */
public class SilentListAdapter extends BaseAdapter {
    private List<UserModel> list = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * The club sent with every unmute request, fixed for the adapter's lifetime.
     */
    private int club_id;

    public SilentListAdapter(Context context, int club_id) {
        this.club_id = club_id;
        inflater = LayoutInflater.from(context);
    }

    public void updateList(List<UserModel> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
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
        // A fresh row is inflated and its views are looked up once; the holder is kept in the tag
        // for recycling.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.silent_list_item_view, null);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.txtClearMute = (TextView) convertView.findViewById(R.id.txtClearMute);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {
            final UserModel user = list.get(position);
            if (user != null) {
                Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(user.icon)).circleCrop()
                        .placeholder(R.drawable.user_avatar_default)
                        .into(viewHolder.imgIcon);
                viewHolder.txtName.setText(user.username);
                // The listener is set anew on every bind. A recycled row would otherwise keep the
                // listener of the member it showed before and unmute the wrong user.
                viewHolder.txtClearMute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The value 0 lifts the mute. user is final so the anonymous listener can
                        // capture it.
                        ClubRequest.setMemberSilent(club_id, user.uid, 0);
                    }
                });
            }
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView imgIcon;
        public TextView txtName;
        public TextView txtClearMute;
    }
}
