/*
 * Backs a chat list with ChatMsgModel rows, each drawn by a ChatListItemView that receives the
 * shared ClubModel together with its message. Callers can replace the list, append one message, or
 * patch fields in place by cid or by order_id. Each change that alters a row ends in
 * notifyDataSetChanged so the list redraws. The list reference is stored as given, so edits made
 * here and by the caller touch the same list.
 */
package com.ralveren.sl.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.views.ChatListItemView;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    private static final String TAG = ChatListAdapter.class.getSimpleName();
    /**
     * May be null when constructed with null; getCount, getItem, getView and the update methods
     * all check for null, while updateList and addData replace null with a fresh list.
     */
    private List<ChatMsgModel> list;
    private Activity activity;
    private ClubModel clubModel;

    public ChatListAdapter(Activity activity, List<ChatMsgModel> list, ClubModel clubModel) {
        this.activity = activity;
        this.list = list;
        this.clubModel = clubModel;

    }

    /**
     * A null argument clears the display by swapping in an empty list, unlike reAddData.
     */
    public void updateList(List<ChatMsgModel> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored, which keeps the current rows and skips the redraw.
     */
    public void reAddData(List<ChatMsgModel> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the end, so messages must arrive in display order; a null list is first replaced
     * by a new ArrayList.
     */
    public void addData(ChatMsgModel mChatMsgModel) {
        if (list == null) {
            list = new ArrayList<>();
            list.add(mChatMsgModel);
        } else {
            list.add(mChatMsgModel);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets status on the first row whose cid matches and then returns; with no match nothing is
     * redrawn.
     */
    public void updateMsgStatus(int cid, int state) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ChatMsgModel mChatMsgModel = list.get(i);
                if (mChatMsgModel != null) {
                    if (mChatMsgModel.cid == cid) {
                        list.get(i).status = state;
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Searches only rows with style 1 and a non-null chatOrderModel; the first one whose order_id
     * matches gets the new status.
     */
    public void updateOrderStatusForClose(int order_id, int status) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ChatMsgModel mChatMsgModel = list.get(i);
                if (mChatMsgModel != null && mChatMsgModel.style == 1 && mChatMsgModel.chatOrderModel != null) {
                    if (mChatMsgModel.chatOrderModel.order_id == order_id) {
                        list.get(i).chatOrderModel.status = status;
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    public void updateOrderCloseAt(int order_id, int close_at) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ChatMsgModel mChatMsgModel = list.get(i);
                if (mChatMsgModel != null && mChatMsgModel.style == 1 && mChatMsgModel.chatOrderModel != null &&
                        mChatMsgModel.chatOrderModel.order_id == order_id) {
                    Log.e(TAG, "updateOrderCloseAt,order_id=" + order_id + ",last_close_at=" + list.get(i).chatOrderModel.closed_at + ",now close_at=" + close_at);
                    // If closed_at is unchanged, the redraw is skipped and the loop keeps
                    // scanning, so a later row with the same order_id can still be updated.
                    if (list.get(i).chatOrderModel.closed_at != close_at) {
                        list.get(i).chatOrderModel.closed_at = close_at;
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Batch form: for each incoming message, copies its status onto the first existing row with
     * the same cid, then redraws once after all are applied, even when nothing matched.
     */
    public void updateMsgStatus(List<ChatMsgModel> msgModelList) {
        if (msgModelList != null && msgModelList.size() > 0) {
            for (ChatMsgModel newMsg : msgModelList) {
                if (newMsg != null) {
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            ChatMsgModel mChatMsgModel = list.get(i);
                            if (mChatMsgModel != null) {
                                if (mChatMsgModel.cid == newMsg.cid) {
                                    list.get(i).status = newMsg.status;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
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
        // Ids are just positions, so they do not stay tied to a message when rows are added or
        // replaced.
        return list != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ChatListItemView holder;
        // Rows are recycled, and a non-null convertView is cast as a ChatListItemView created by
        // this method.
        if (convertView == null) {
            holder = new ChatListItemView(activity);
            convertView = holder;
        } else {
            holder = (ChatListItemView) convertView;
        }
        // With an empty list the recycled view is returned without new data.
        if (list != null && list.size() > 0)
            holder.setData(clubModel, list.get(position));
        return convertView;
    }
}
