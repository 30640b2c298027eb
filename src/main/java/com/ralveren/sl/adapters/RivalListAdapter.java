/*
 * Lists the user's rivals in a ListView. Data comes in through the RefreshAdapter calls updateList
 * and addList, which replace or extend one internal list and then redraw. getView reuses rows
 * through a ViewHolder on the view's tag. It fills each row with the Glide avatar, the name, the
 * rounds played, a win-lose pair, a win rate with a percent sign and the signed result from
 * SLUtils.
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
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.RivalModel;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * My rivals: avatar, name, rounds played, wins and losses, win rate and the signed result.
 */
public class RivalListAdapter extends BaseAdapter implements RefreshDataManager.RefreshAdapter<RivalModel> {

    /**
     * Created in the constructor and only changed in place afterwards, so the null checks below
     * never find it null.
     */
    private List<RivalModel> list;
    private LayoutInflater inflater;

    public RivalListAdapter(Context context) {
        this.list = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the six views of a row so that rebinding a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        ImageView imgIcon;
        TextView txtName;
        TextView txtRound;
        TextView txtWinLose;
        TextView txtWinRate;
        TextView txtResult;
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
        // The id is the row position, not a value taken from the rival.
        return list != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout_* attributes of the row's root are not
            // applied from the XML.
            convertView = inflater.inflate(R.layout.rival_list_item_view, null);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.txtRound = (TextView) convertView.findViewById(R.id.txtRound);
            viewHolder.txtWinLose = (TextView) convertView.findViewById(R.id.txtWinLose);
            viewHolder.txtWinRate = (TextView) convertView.findViewById(R.id.txtWinRate);
            viewHolder.txtResult = (TextView) convertView.findViewById(R.id.txtResult);
            // The holder is stored on the tag so the else branch can fetch it for a recycled view.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty list returns the view unbound, so get(position) never runs on no data.
        if (list != null && list.size() > 0) {
            RivalModel rivalModel = list.get(position);
            if (rivalModel != null) {
                // Glide uses the application context, and the default avatar shows until the image
                // has loaded.
                Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(rivalModel.icon)).circleCrop()
                        .placeholder(R.drawable.user_avatar_default)
                        .into(viewHolder.imgIcon);
                viewHolder.txtName.setText(rivalModel.username);
                // String.valueOf turns the count into text. A bare int passed to setText would be
                // read as a string resource id.
                viewHolder.txtRound.setText(String.valueOf(rivalModel.round));
                // Example: win 7 and lose 3 show as 7-3.
                viewHolder.txtWinLose.setText(rivalModel.win + "-" + rivalModel.lose);
                // win_rate is shown as given with a percent sign added: 60 becomes 60%. No
                // rounding or scaling happens here.
                viewHolder.txtWinRate.setText(rivalModel.win_rate + "%");
                // SLUtils writes the signed result into the view and decides its look.
                SLUtils.setResultTextView(viewHolder.txtResult, rivalModel.result);
            }
        }

        return convertView;
    }

    @Override
    public void updateList(List<RivalModel> list) {
        // The list is cleared before the null check, so passing null empties the adapter.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<RivalModel> list) {
        // Unlike updateList, a null page is ignored here and causes no redraw.
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
}
