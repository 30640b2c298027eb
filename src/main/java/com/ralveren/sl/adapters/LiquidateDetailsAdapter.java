/*
 * Fills a ListView with settlement detail rows kept in one internal list. updateList replaces that
 * list and addList appends to it, and each call redraws. getView reuses rows through a tagged
 * ViewHolder and binds the avatar, the name and the signed profit of each member.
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
import com.ralveren.sl.models.bean.LiquidateDetailsModel;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Clearing details of one settlement: one row per member with avatar, name and signed profit.
 */
public class LiquidateDetailsAdapter extends BaseAdapter implements
		RefreshDataManager.RefreshAdapter<LiquidateDetailsModel> {
	private LayoutInflater inflater;
	/**
	 * Assigned only here, so the null checks in the getters below never find it null.
	 */
	private List<LiquidateDetailsModel> list = new ArrayList<>();

	public LiquidateDetailsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void updateList(List<LiquidateDetailsModel> list) {
		this.list.clear();
		// The list is cleared before this check, so a null argument leaves the adapter empty and
		// it still redraws.
		if (list != null)
			this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void addList(List<LiquidateDetailsModel> list) {
		// A null or empty page is skipped, so a load that returns nothing causes no redraw.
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
		// The id is the row position, not a value taken from the model.
		return list != null ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			// Inflated with a null parent, so the layout_* attributes of the row's root are not
			// applied from the XML.
			convertView = inflater.inflate(R.layout.liquidate_details_item_view, null);
			viewHolder = new ViewHolder();
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.txtProfit = (TextView) convertView.findViewById(R.id.txtProfit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An empty list returns the view unbound, so get(position) never runs on no data.
		if (list != null && list.size() > 0) {
			LiquidateDetailsModel detailsModel = list.get(position);
			if (detailsModel != null) {
				// Glide uses the application context, and the default avatar shows until the image
				// has loaded.
				Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(detailsModel.icon)).circleCrop()
						.placeholder(R.drawable.user_avatar_default)
						.into(viewHolder.imgIcon);
				viewHolder.txtName.setText(detailsModel.username);
				// SLUtils writes the profit into the view. The sign and the look come from there.
				SLUtils.setResultTextView(viewHolder.txtProfit, detailsModel.profit);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView imgIcon;
		public TextView txtName, txtProfit;
	}
}
