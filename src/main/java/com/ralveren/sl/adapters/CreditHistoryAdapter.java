/*
 * Shows credit history entries, each row holding a formatted timestamp, the added credit prefixed
 * with "+" and the minus credit. The adapter owns its list and fills it through
 * RefreshDataManager.RefreshAdapter's updateList and addList. Tapping a row opens
 * CreditBillsActivity for this club_id and the entry's timestamp, but only when club_id is
 * positive.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.CreditBillsActivity;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.CreditHistoryModel;
import com.ralveren.sl.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class CreditHistoryAdapter extends BaseAdapter implements RefreshDataManager.RefreshAdapter<CreditHistoryModel> {
    /**
     * Initialized here and only cleared or appended to, so the null checks below always find a
     * list.
     */
    private List<CreditHistoryModel> list = new ArrayList<>();
    private LayoutInflater inflater;
    private int club_id;
    private Context context;

    public CreditHistoryAdapter(Context context,int club_id) {
        this.club_id = club_id;
        this.context = context;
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
        return list != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.credit_history_item_view,null);
            viewHolder = new ViewHolder();
            viewHolder.lilMain = (LinearLayout) convertView.findViewById(R.id.lilMain);
            viewHolder.txtAdd = (TextView) convertView.findViewById(R.id.txtAdd);
            viewHolder.txtMinus = (TextView) convertView.findViewById(R.id.txtMinus);
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(list != null&&list.size() > 0){
            CreditHistoryModel creditHistoryModel = list.get(position);
            if (creditHistoryModel != null) {
                viewHolder.txtTime.setText(DateUtil.getYearMonthDayTime2(creditHistoryModel.timestamp));
                // add_credit gets an explicit "+" while minus_credit is shown as stored, so any
                // sign it shows comes from the value itself.
                viewHolder.txtAdd.setText("+"+creditHistoryModel.add_credit);
                viewHolder.txtMinus.setText(String.valueOf(creditHistoryModel.minus_credit));
                // The listener captures this position's entry, so the timestamp sent matches the
                // row tapped.
                viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A club_id of zero or below turns the tap into a no-op.
                        if (club_id > 0) {
                            Intent intent = new Intent(context, CreditBillsActivity.class);
                            // NEW_TASK lets startActivity run from a Context that is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("club_id", club_id);
                            intent.putExtra("timestamp", creditHistoryModel.timestamp);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Copies the entries into the owned list; null just clears it.
     */
    @Override
    public void updateList(List<CreditHistoryModel> list){
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<CreditHistoryModel> list){
        // Appends a page, and an empty but non-null list still triggers a redraw.
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    private class ViewHolder{
        LinearLayout lilMain;
        TextView txtTime;
        TextView txtAdd;
        TextView txtMinus;
    }
}
