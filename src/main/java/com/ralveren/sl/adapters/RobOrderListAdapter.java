/*
 * Feeds a ListView with the takers of one bet order, one row per AcceptOrderModel. updateList
 * copies the given models into the adapter's own list and redraws. getView then shows each row's
 * expected win as text and hands the result value to SLUtils.setResultTextView. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.AcceptOrderModel;
import com.ralveren.sl.utils.SLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Takers of one order: each row shows the taker's expected win and signed result.
 */
public class RobOrderListAdapter extends BaseAdapter {
    /**
     * The adapter's own list, filled by updateList, so adding to or removing from the caller's
     * list shows nothing until the next updateList.
     */
    private List<AcceptOrderModel> list = new ArrayList<>();
    private LayoutInflater inflater;

    public RobOrderListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents. A null list leaves the adapter empty and still redraws.
     */
    public void updateList(List<AcceptOrderModel> list) {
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
        // With no row to recycle, the layout is inflated and both text views are looked up once;
        // the holder goes into the tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rob_order_list_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.txtExpectWin = (TextView) convertView.findViewById(R.id.txtExpectWin);
            viewHolder.txtResult = (TextView) convertView.findViewById(R.id.txtResult);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {
            AcceptOrderModel acceptOrderModel = list.get(position);
            if (acceptOrderModel != null) {
                // String.valueOf turns the int into text; passing the int straight to setText
                // would be read as a string resource id.
                viewHolder.txtExpectWin.setText(String.valueOf(acceptOrderModel.expect_win));
                SLUtils.setResultTextView(viewHolder.txtResult, acceptOrderModel.result);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView txtExpectWin;
        TextView txtResult;
    }
}
