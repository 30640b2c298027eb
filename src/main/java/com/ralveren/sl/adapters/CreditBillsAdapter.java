/*
 * Feeds a ListView with credit bill rows. Data arrives through the RefreshAdapter calls updateList
 * and addList, which replace or extend one internal list and then redraw. getView reuses row views
 * through a ViewHolder kept on the view's tag. It then fills the Glide avatar, the name, the
 * DateUtil time and the credit text set by SLUtils.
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
import com.ralveren.sl.models.bean.CreditBillModel;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Credit bills of one club at one timestamp: one row per member with avatar, name, time and the
 * signed credit change.
 */
public class CreditBillsAdapter extends BaseAdapter implements RefreshDataManager.RefreshAdapter<CreditBillModel> {
    /**
     * Assigned only here and changed in place afterwards, so the null checks in the getters never
     * find it null.
     */
    private List<CreditBillModel> list = new ArrayList<>();
    private LayoutInflater inflater;

    public CreditBillsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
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
        // The id is just the row position, so it moves with the row when the list changes.
        return list != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_* attributes of the row's root are not
            // applied from the XML.
            convertView = inflater.inflate(R.layout.credit_bills_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            viewHolder.txtCredit = (TextView) convertView.findViewById(R.id.txtCredit);
            // The holder rides on the view's tag, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // On an empty list the view is returned without binding, which keeps get(position) from
        // running on no data.
        if (list != null && list.size() > 0) {
            CreditBillModel creditBillModel = list.get(position);
            if (creditBillModel != null) {
                // Glide is started with the application context, so the load is not tied to a
                // screen's lifecycle. The default avatar shows until the image arrives.
                Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(creditBillModel.icon)).circleCrop()
                        .placeholder(R.drawable.user_avatar_default)
                        .into(viewHolder.imgIcon);
                viewHolder.txtName.setText(creditBillModel.username);
                viewHolder.txtTime.setText(DateUtil.getWholeTime2(creditBillModel.created_at));
                SLUtils.setResultTextView(viewHolder.txtCredit, creditBillModel.credit);
            }
        }
        return convertView;
    }

    @Override
    public void updateList(List<CreditBillModel> list) {
        // Replaces the contents. A null argument clears the list and still redraws.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<CreditBillModel> list) {
        // Unlike updateList, a null page here is ignored and causes no redraw.
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        ImageView imgIcon;
        TextView txtName;
        TextView txtTime;
        TextView txtCredit;
    }
}
