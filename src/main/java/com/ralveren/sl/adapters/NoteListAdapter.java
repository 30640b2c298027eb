/*
 * Shows notes in a ListView and acts on join requests. Agree and refuse send ClubRequest.opNote
 * right away. Agree-with-remark opens UpdateMemberRemarkActivity, whose OpNoteWithRemarkEvent
 * comes back over EventBus and is sent as an agree carrying the remark. The server's answer
 * arrives as OpNoteEvent, and its note replaces the matching row. setStatus then picks buttons or
 * status text for that row from its type, status and sub_status. Both event handlers are delivered
 * on the main thread and change the same list that getView reads.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.UpdateMemberRemarkActivity;
import com.ralveren.sl.events.OpNoteEvent;
import com.ralveren.sl.events.OpNoteWithRemarkEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.bean.NoteModel;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's notes. An open join request gets agree, agree-with-remark and refuse buttons. The
 * constructor registers with EventBus, so onDestroy must be called.
 */
public class NoteListAdapter extends BaseAdapter {
    /**
     * Assigned only here and changed in place by updateList, addList and onOpNoteEvent.
     */
    private List<NoteModel> list = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public NoteListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Because registration happens here, each adapter built must later reach onDestroy.
        // Otherwise EventBus keeps holding the adapter and its context.
        EventBus.getDefault().register(this);
    }

    public void updateList(List<NoteModel> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addList(List<NoteModel> list) {
        // A null or empty page is skipped without a redraw.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout_* attributes of the row's root are not
            // applied from the XML.
            convertView = inflater.inflate(R.layout.note_list_item_view, null);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            viewHolder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            viewHolder.lilOp = (LinearLayout) convertView.findViewById(R.id.lilOp);
            viewHolder.txtAgree = (TextView) convertView.findViewById(R.id.txtAgree);
            viewHolder.txtAgreeRemark = (TextView) convertView.findViewById(R.id.txtAgreeRemark);
            viewHolder.txtRefuse = (TextView) convertView.findViewById(R.id.txtRefuse);
            viewHolder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty list returns the view unbound, so get(position) never runs on no data.
        if (list != null && list.size() > 0) {
            final NoteModel note = list.get(position);
            if (note != null) {
                // The sender may be null, so its icon is read only when a sender exists.
                Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(note.sender != null ? note.sender.icon : null)).circleCrop()
                        .placeholder(R.drawable.user_avatar_default)
                        .into(viewHolder.imgIcon);
                viewHolder.txtTitle.setText(note.title);
                viewHolder.txtTime.setText(DateUtil.getWholeTime2(note.created_at));
                viewHolder.txtContent.setText(note.content);
                // Status is set again on each bind because a recycled row may still show the
                // buttons or text of another note.
                setStatus(viewHolder, note);
                // The listeners are replaced on each bind, so a recycled row acts on the note
                // captured for the current position.
                viewHolder.txtAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends an empty remark. The row changes only when OpNoteEvent comes back,
                        // not at the tap.
                        ClubRequest.opNote(note.note_id, NoteModel.OP_AGREE, "");
                    }
                });
                viewHolder.txtRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClubRequest.opNote(note.note_id, NoteModel.OP_REFUSE, "");
                    }
                });
                // The remark comes back as OpNoteWithRemarkEvent, handled below.
                viewHolder.txtAgreeRemark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UpdateMemberRemarkActivity.class);
                        // NEW_TASK lets the activity start even when the context given to the
                        // adapter is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The type and the note_id tell the remark screen which note the remark
                        // belongs to.
                        intent.putExtra("type", UpdateMemberRemarkActivity.TYPE_NOTE);
                        intent.putExtra("note_id", note.note_id);
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * The buttons show only for a join request nobody has handled yet. A handled request shows
     * whether the applicant joined or was refused; an expired one shows time_over.
     */
    private void setStatus(ViewHolder viewHolder, NoteModel note) {
        // Example: a join request with status STATUS_NO_OP gives canOp true, so lilOp shows and
        // txtStatus hides. Any other type or status reverses both.
        boolean canOp = note.type == NoteModel.TYPE_JOIN_CLUB_APPLY && note.status == NoteModel.STATUS_NO_OP;
        viewHolder.lilOp.setVisibility(canOp ? View.VISIBLE : View.GONE);
        viewHolder.txtStatus.setVisibility(canOp ? View.GONE : View.VISIBLE);
        // Cleared first, so a recycled row does not keep old text when none of the cases below
        // match.
        viewHolder.txtStatus.setText("");
        // Expiry is checked before sub_status, so an expired note shows time_over whatever its
        // sub_status is.
        if (note.status == NoteModel.STATUS_OUT_OF_DAY) {
            viewHolder.txtStatus.setText(R.string.time_over);
        } else if (note.sub_status == NoteModel.SUB_STATUS_ALREADY_JOIN) {
            viewHolder.txtStatus.setText(R.string.joined);
        } else if (note.sub_status == NoteModel.SUB_STATUS_REFUSE) {
            viewHolder.txtStatus.setText(R.string.refused);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpNoteWithRemarkEvent(OpNoteWithRemarkEvent event) {
        // Sends an agree with the remark the user entered. The result comes back as OpNoteEvent
        // like the other buttons.
        ClubRequest.opNote(event.note_id, NoteModel.OP_AGREE, event.remark);
    }

    /**
     * Replaces the row with the same note_id by the note the server sent back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpNoteEvent(OpNoteEvent event) {
        // Only ret 0 with a note body changes a row. Any other answer leaves the list as it was.
        if (event.ret == 0 && event.data != null) {
            for (int i = 0; i < list.size(); i++) {
                // Null rows are skipped. The first row with a matching note_id is replaced, and
                // the loop then stops, so any later duplicate stays unchanged.
                if (list.get(i) != null && list.get(i).note_id == event.data.note_id) {
                    list.set(i, event.data);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Undoes the registration made in the constructor.
     */
    public void onDestroy() {
        // Must run once the adapter is no longer used, so EventBus stops delivering to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Caches the row's views, including the lilOp button bar and the txtStatus text that setStatus
     * switches between.
     */
    private class ViewHolder {
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtTime;
        TextView txtContent;
        LinearLayout lilOp;
        TextView txtAgree;
        TextView txtAgreeRemark;
        TextView txtRefuse;
        TextView txtStatus;
    }
}
