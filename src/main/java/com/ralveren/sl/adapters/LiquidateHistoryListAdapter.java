/*
 * Binds liquidation history records to list rows, each showing the record's creation time and
 * total draw, and opens a details screen for the record's settle_id when the row's main layout is
 * tapped. updateList replaces the backing list, addList appends to it, and both notify the list so
 * getView redraws from that one shared list. Rows keep their looked-up child views in a ViewHolder
 * stored as the view tag.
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
import com.ralveren.sl.activitys.LiquidateDetailsActivity;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.LiquidateHistoryModel;
import com.ralveren.sl.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class LiquidateHistoryListAdapter extends BaseAdapter implements
		RefreshDataManager.RefreshAdapter<LiquidateHistoryModel> {
	private Context context;
	private LayoutInflater inflater;
	private List<LiquidateHistoryModel> list = new ArrayList<>();

	public LiquidateHistoryListAdapter(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public void updateList(List<LiquidateHistoryModel> list) {
		// Clearing before the null check means a null argument empties the adapter instead of
		// leaving the previous rows on screen.
		this.list.clear();
		if (list != null)
			this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void addList(List<LiquidateHistoryModel> list) {
		// Null or empty pages are ignored without a redraw, so appending nothing leaves the list
		// untouched.
		if (list != null && list.size() > 0) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final LiquidateHistoryModel historyModel;

		// The holder built on first inflate is stored as the tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.liquidate_history_list_item_view, null);
			viewHolder = new ViewHolder();
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			viewHolder.txtDraw = (TextView) convertView.findViewById(R.id.txtDraw);
			viewHolder.lilMain = (LinearLayout) convertView.findViewById(R.id.lilMain);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			historyModel = list.get(position);
			if (historyModel != null) {
				viewHolder.txtTime.setText(DateUtil.getWholeTime(historyModel.created_at));
				viewHolder.txtDraw.setText(String.valueOf(historyModel.total_draw));
				// The listener is set again on every bind, so a recycled row opens the record it
				// now shows, not the one it showed before.
				viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LiquidateDetailsActivity.class);
						// Android requires a new-task flag when an activity is started from a
						// context that is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("settle_id", historyModel.settle_id);
						context.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView txtTime, txtDraw;
		LinearLayout lilMain;
	}
}
