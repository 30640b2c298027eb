/*
 * Shows custom bet markets as one radio button per row, with one row checked at a time. The
 * checked row is tracked by the currentCheckedPos index, not by the buttons. Checking a row stores
 * its position and redraws the list so every other row is drawn unchecked. It then passes that
 * row's model to the registered OnItemCheckedListener. getCheckedItem reads the same index, and
 * updateList resets it to the first row.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MarketCommonInfoModel;
import com.ralveren.sl.models.bean.MarketCustomInfoModel;

import java.util.List;

public class CustomBetListAdapter extends BaseAdapter {
    private static final String TAG = CustomBetListAdapter.class.getSimpleName();

    private List<MarketCustomInfoModel> list;
    private Context context;
    /**
     * Maps each bet type constant to its label and is filled once in the constructor from the
     * context's resources; a bet_type with no entry gives null, which getView shows as empty text.
     */
    private SparseArray<String> typeStrings = new SparseArray<>();
    /**
     * Index into list of the checked row; it starts at 0, so the first row is checked before any
     * tap.
     */
    private int currentCheckedPos = 0;
    private OnItemCheckedListener mOnItemCheckedListener;

    public CustomBetListAdapter(Context context, List<MarketCustomInfoModel> list) {
        this.list = list;
        this.context = context;
        initTypeString();
    }

    /**
     * Returns null when the list is null or has no row at the checked index, e.g. an empty list
     * with the index at 0.
     */
    public MarketCustomInfoModel getCheckedItem() {
        if (list != null && list.size() > currentCheckedPos) {
            return list.get(currentCheckedPos);
        }
        return null;
    }

    /**
     * A null list is ignored and keeps the current rows and selection; any other list moves the
     * selection back to row 0.
     */
    public void updateList(List<MarketCustomInfoModel> list) {
        if (list != null) {
            this.list = list;
            currentCheckedPos = 0;
            notifyDataSetChanged();
        }
    }

    private void initTypeString() {
        typeStrings.put(MarketCommonInfoModel.BET_TYPE_GOAL, context.getResources().getString(R.string.custom_type_1001));
        typeStrings.put(MarketCommonInfoModel.BET_TYPE_YELLOW_CARD, context.getResources().getString(R.string.custom_type_1002));
        typeStrings.put(MarketCommonInfoModel.BET_TYPE_SENDING_OFF, context.getResources().getString(R.string.custom_type_1003));
        typeStrings.put(MarketCommonInfoModel.BET_TYPE_CHANGE, context.getResources().getString(R.string.custom_type_1004));
        typeStrings.put(MarketCommonInfoModel.BET_TYPE_PENALTY, context.getResources().getString(R.string.custom_type_1005));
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_bet_type_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.btnType = convertView.findViewById(R.id.btnType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {
            final MarketCustomInfoModel marketCustomInfoModel = list.get(position);
            if (marketCustomInfoModel != null) {
                String bet_type = typeStrings.get(marketCustomInfoModel.bet_type);
                viewHolder.btnType.setText(TextUtils.isEmpty(bet_type) ? "" : bet_type);
                // A recycled row still holds its old position's listener; it is cleared so that
                // setting the check below does not fire it.
                viewHolder.btnType.setOnCheckedChangeListener(null);
                // Whether a row is checked depends only on currentCheckedPos, so a recycled button
                // never carries its old state over.
                viewHolder.btnType.setChecked(position == currentCheckedPos);
                viewHolder.btnType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a check matters: notifyDataSetChanged re-binds the visible rows, so
                        // the previous row is drawn unchecked, and any unchecked event is ignored
                        // here.
                        if (isChecked) {
                            currentCheckedPos = position;
                            notifyDataSetChanged();
                            if (mOnItemCheckedListener != null) {
                                mOnItemCheckedListener.onItemChecked(marketCustomInfoModel);
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.mOnItemCheckedListener = onItemCheckedListener;
    }

    /**
     * Cached in the row's tag so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        public RadioButton btnType;
    }

    /**
     * Receives the model of the row the user has just checked.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(MarketCustomInfoModel marketCustomInfoModel);
    }

}
