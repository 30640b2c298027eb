/*
 * Lists club members, showing each avatar, a manager badge and the name from
 * SLUtils.getClubMemberName. When the viewer's my_role is non-zero, it also shows a number chosen
 * by the filter passed at construction. The adapter owns its list and fills it through the
 * RefreshDataManager.RefreshAdapter calls updateList and addList. It registers on the default
 * EventBus when built and replaces members by uid when remark, credit or silence events report ret
 * 0, so the owner must call onDestroy to unregister. Tapping a row opens
 * ClubMemberPopupUtil.showInClub for that member.
 */
package com.ralveren.sl.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.SetCreditEvent;
import com.ralveren.sl.events.SetMemberSilentEvent;
import com.ralveren.sl.events.UpdateMemberRemarkEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.ClubMemberModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.utils.ClubMemberPopupUtil;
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

public class ClubMemberListAdapter extends BaseAdapter implements RefreshDataManager.RefreshAdapter<ClubMemberModel> {
    /**
     * Created in the constructor and never reassigned, so incoming lists are copied in rather than
     * shared.
     */
    private List<ClubMemberModel> list;
    private LayoutInflater inflater;
    private Activity context;
    private ClubModel club;
    /**
     * A ClubRequest.MEMBER_ constant that picks which member field txtCoin shows; it is also
     * passed on to the popup.
     */
    private int filter;
    /**
     * The 53dp base width in pixels that the avatar scale is measured against.
     */
    private int REL_ICON_WIDTH = ConvertUtils.dp2px(53);

    public ClubMemberListAdapter(Activity context,ClubModel club,int filter){
        this.context = context;
        this.club = club;
        this.filter = filter;
        list = new ArrayList<>();
        inflater =  LayoutInflater.from(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void updateList(List<ClubMemberModel> list){
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<ClubMemberModel> list){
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

    /**
     * Scales the avatar container toward a fifth of the screen width, less margins. Example: a
     * 1080 px screen at density 3 gives 16dp = 48 px, iconWidth = 1032/5 - 48 = 206 - 48 = 158 and
     * REL_ICON_WIDTH = 159, so the scale is about 0.99. setScale changes only drawing, so the view
     * keeps its laid-out size.
     */
    private void initParams(RelativeLayout relIcon){
        int width = ScreenUtils.getScreenWidth();
        int iconWidth = (width - ConvertUtils.dp2px(16))/5 - ConvertUtils.dp2px(16);//头像尺寸
        relIcon.setScaleX(iconWidth*1.0f/REL_ICON_WIDTH);
        relIcon.setScaleY(iconWidth*1.0f/REL_ICON_WIDTH);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.club_member_list_item_view,null);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.txtCoin = (TextView) convertView.findViewById(R.id.txtCoin);
            viewHolder.lilMain = (LinearLayout) convertView.findViewById(R.id.lilMain);
            viewHolder.relIcon = (RelativeLayout) convertView.findViewById(R.id.relIcon);
            viewHolder.imgManagerFlag = (ImageView) convertView.findViewById(R.id.imgManagerFlag);
            // The scale is applied once at inflation, and recycled rows keep it.
            initParams(viewHolder.relIcon);
            convertView.setTag(viewHolder);
        }else {
            viewHolder =  (ViewHolder) convertView.getTag();
        }
        if(list != null && list.size() > 0){
            ClubMemberModel member =list.get(position);
            if(member != null&&club!=null){
                // Role 0 hides the manager badge; any other role shows it.
                viewHolder.imgManagerFlag.setVisibility(member.role == 0 ? View.GONE : View.VISIBLE);
                Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(member.icon)).circleCrop()
                        .placeholder(R.drawable.user_avatar_default)
                        .into(viewHolder.imgIcon);
                viewHolder.txtName.setText(SLUtils.getClubMemberName(club,member));
                // When my_role in this club is 0, no number is shown, whatever the filter.
                if (club.my_role == 0) {
                    viewHolder.txtCoin.setVisibility(View.GONE);
                }else {
                    // MEMBER_ALL shows raw coin in fixed blue. MEMBER_WATER shows bid, MEMBER_EXIT
                    // and MEMBER_TOTAL_PROFIT both show total_profit, and MEMBER_RECENT_PROFIT
                    // shows profit, each formatted by SLUtils.setResultTextView. Any other filter
                    // hides the number.
                    switch (filter){
                        case ClubRequest.MEMBER_ALL:
                            viewHolder.txtCoin.setVisibility(View.VISIBLE);
                            viewHolder.txtCoin.setText(String.valueOf(member.coin));
                            viewHolder.txtCoin.setTextColor(Color.parseColor("#2c86ff"));
                            break;
                        case ClubRequest.MEMBER_WATER:
                            viewHolder.txtCoin.setVisibility(View.VISIBLE);
                            SLUtils.setResultTextView(viewHolder.txtCoin,member.bid);
                            break;
                        case ClubRequest.MEMBER_EXIT:
                            viewHolder.txtCoin.setVisibility(View.VISIBLE);
                            SLUtils.setResultTextView(viewHolder.txtCoin,member.total_profit);
                            break;
                        case ClubRequest.MEMBER_TOTAL_PROFIT:
                            viewHolder.txtCoin.setVisibility(View.VISIBLE);
                            SLUtils.setResultTextView(viewHolder.txtCoin,member.total_profit);
                            break;
                        case ClubRequest.MEMBER_RECENT_PROFIT:
                            viewHolder.txtCoin.setVisibility(View.VISIBLE);
                            SLUtils.setResultTextView(viewHolder.txtCoin,member.profit);
                            break;
                        default:
                            viewHolder.txtCoin.setVisibility(View.GONE);
                            break;
                    }
                }
                // The anonymous listener captures this row's member, along with club and filter,
                // at bind time.
                viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClubMemberPopupUtil.showInClub(context,club,filter,member);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Replaces the first entry with the same uid by the event's object and redraws; a null member
     * or no match leaves the list unchanged.
     */
    private void updateItemForMember(ClubMemberModel member){
        if(member != null){
            for (int i = 0; i < list.size(); i++) {
                ClubMemberModel clubMemberModel = list.get(i);
                if (clubMemberModel != null) {
                    if (clubMemberModel.uid == member.uid) {
                        list.set(i,member);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so these list changes and redraws
     * happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMemberRemarkEvent(UpdateMemberRemarkEvent event){
        if (event.ret == 0) {//更新棋童备注成功了
            if (event.data != null && list != null) {
                updateItemForMember(event.data);
            }
        }
    }

    /**
     * This handler also checks the event itself for null before reading ret.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetCreditEvent(SetCreditEvent event){//个人信用额度被更改
        if (event != null && event.ret == 0) {
            if (event.data != null && list != null) {
                updateItemForMember(event.data);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetMemberSilentEvent(SetMemberSilentEvent event){
        // event.data is passed on without a null check, and updateItemForMember ignores null.
        if (event.ret == 0) {//禁言了某个人
            if (list != null) {
                updateItemForMember(event.data);
            }
        }
    }

    /**
     * Must be called when the owner is torn down; until then the default EventBus keeps a
     * reference to this adapter and, through it, the Activity.
     */
    public void onDestroy(){
        EventBus.getDefault().unregister(this);
    }

    private class ViewHolder{
        public ImageView imgIcon;
        public TextView txtName;
        public TextView txtCoin;
        public LinearLayout lilMain;
        public RelativeLayout relIcon;
        public ImageView imgManagerFlag;
    }
}
