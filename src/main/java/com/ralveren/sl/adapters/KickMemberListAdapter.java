/*
 * Lists club members with avatar, name, bid and a checkbox, and gives the caller the uids of the
 * checked members. Check state lives in checkedList, keyed by uid rather than row, so it survives
 * reloads and paging. Adapters built with different source values keep their checks in step
 * through EventBus. A tap posts UpdateMemberListForCheckEvent, and every registered adapter with a
 * different source applies it. The constructor registers with EventBus, so onDestroy must be
 * called once the adapter is no longer used.
 */
package com.ralveren.sl.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.UpdateMemberListForCheckEvent;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.ClubMemberModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KickMemberListAdapter extends BaseAdapter implements RefreshDataManager.RefreshAdapter<ClubMemberModel> {
    private List<ClubMemberModel> list;
    /**
     * Tags the events this adapter posts; incoming events with the same source are ignored, so an
     * adapter does not re-apply its own taps.
     */
    private int source;
    /**
     * Member uid to checked state; a uid that is missing reads as false.
     */
    private SparseBooleanArray checkedList = new SparseBooleanArray();
    private LayoutInflater inflater;

    private ClubModel club;

    public KickMemberListAdapter(Activity context, int source, ClubModel club) {
        this.club = club;
        this.list = new ArrayList<>();
        this.source = source;
        inflater = LayoutInflater.from(context);
        EventBus.getDefault().register(this);
    }

    /**
     * The only way to drop stored checks, since updateList and addList keep existing entries.
     */
    public void resetCheckedList() {
        checkedList.clear();
    }

    @Override
    public void updateList(List<ClubMemberModel> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
            // New uids start unchecked, and uids already present keep their state, so a reload
            // does not lose earlier checks.
            addToCheckedList(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<ClubMemberModel> list) {
        if (list != null && list.size() > 0) {
            addToCheckedList(list);
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds only uids not yet in the map: with {4:true} stored and list uids 4 and 6, the result is
     * {4:true, 6:false}. Null members are skipped.
     */
    private void addToCheckedList(List<ClubMemberModel> list) {
        for (int i = 0; list != null && i < list.size(); i++) {
            ClubMemberModel mClubMemberModel = list.get(i);
            if (mClubMemberModel != null) {
                int index = checkedList.indexOfKey(mClubMemberModel.uid);
                if (index < 0) {
                    checkedList.put(mClubMemberModel.uid, false);
                }
            }
        }
    }

    /**
     * A known uid gets the new value and the list is redrawn so its checkbox shows it; an unknown
     * uid is stored without a redraw and shows once a row for it binds.
     */
    private void updateCheckedListForUid(int uid, boolean isChecked) {
        int index = checkedList.indexOfKey(uid);
        if (index >= 0) {
            for (int i = 0; i < checkedList.size(); i++) {
                int key = checkedList.keyAt(i);
                if (key == uid) {
                    checkedList.put(key, isChecked);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else {
            checkedList.put(uid, isChecked);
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


    private void initParams(RelativeLayout relIcon) {
        int width = ScreenUtils.getScreenWidth();
        // Square icon side is (screen width − 16dp) / 5 − 16dp. On a 1080px screen where 16dp is
        // 48px: (1080 − 48) / 5 = 206 by integer division, minus 48 gives 158px.
        int iconWidth = (width - ConvertUtils.dp2px(16)) / 5 - ConvertUtils.dp2px(16);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconWidth);


        relIcon.setLayoutParams(params);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.kick_member_list_item_view, null);

            viewHolder.imgIcon = convertView.findViewById(R.id.imgIcon);
            viewHolder.txtName = convertView.findViewById(R.id.txtName);
            viewHolder.txtCoin = convertView.findViewById(R.id.txtCoin);
            viewHolder.lilMain = convertView.findViewById(R.id.lilMain);
            viewHolder.checkbox = convertView.findViewById(R.id.checkbox);
            viewHolder.relIcon = convertView.findViewById(R.id.relIcon);
            // Sizing happens once per inflated row, and recycled rows keep these params.
            this.initParams(viewHolder.relIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (list != null && list.size() > 0) {
            final ClubMemberModel member = list.get(position);
            if (member != null) {
                Glide
                        .with(Utils.getApp())
                        .load(UrlUtil.parseUrl(member.icon))
                        .circleCrop()
                        .placeholder(R.drawable.user_avatar_default)
                        .into(viewHolder.imgIcon);
                viewHolder.txtName.setText(SLUtils.getClubMemberName(club, member));
                // Read from the map on every bind, so a recycled row shows this member's state
                // rather than the previous member's.
                boolean isChecked = checkedList.get(member.uid);
                viewHolder.checkbox.setChecked(isChecked);
                // Only members with role 0 can be checked; for the others the checkbox is hidden
                // and taps are ignored.
                viewHolder.checkbox.setVisibility(member.role == 0 ? View.VISIBLE : View.GONE);

                viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (member.role == 0) {
                            // Flips the checkbox and the map directly, without a redraw, then
                            // posts the new state for adapters with another source.
                            boolean before = checkedList.get(member.uid);
                            viewHolder.checkbox.setChecked(!before);
                            checkedList.put(member.uid, !before);
                            EventBus.getDefault().post(new UpdateMemberListForCheckEvent(member.uid, source, before ? false : true));
                        }
                    }
                });

                viewHolder.txtCoin.setText(String.valueOf(member.bid));
            }
        }

        return convertView;
    }

    /**
     * Joins the checked uids with commas, in the ascending key order that SparseBooleanArray
     * keeps: {3:true, 7:false, 9:true} gives "3,9". Returns an empty string when none are checked.
     */
    public String getCheckedUids() {
        String checkedUids = "";
        for (int i = 0; i < checkedList.size(); i++) {
            int uid = checkedList.keyAt(i);
            boolean isSelected = checkedList.get(uid);
            if (isSelected) {
                if (TextUtils.isEmpty(checkedUids)) {
                    checkedUids = String.valueOf(uid);
                } else {
                    checkedUids = checkedUids + "," + uid;
                }
            }
        }
        return checkedUids;
    }

    /**
     * Delivered on the main thread, so the redraw in updateCheckedListForUid runs on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListForCheckedEvent(UpdateMemberListForCheckEvent event) {
        if (source != event.source) {
            updateCheckedListForUid(event.uid, event.isChecked);
        }
    }

    /**
     * EventBus keeps a reference to a registered subscriber until it is unregistered, and it keeps
     * delivering events to it until then.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    private class ViewHolder {
        public ImageView imgIcon;
        public TextView txtName;
        public TextView txtCoin;
        public LinearLayout lilMain;
        public CheckBox checkbox;
        public RelativeLayout relIcon;

    }

}
