/*
 * Builds and shows a modal dialog asking the user to confirm closing a club, filled from a
 * ClubModel. The static show method inflates a custom layout, writes the club name with its member
 * count, and wires the cancel and confirm texts. Only then does it show the dialog and swap that
 * layout in. Confirm dismisses first and then calls the optional listener, while cancel only
 * dismisses; neither the back key nor an outside touch closes it.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.ClubModel;

public class ConfirmCloseClubDialog {
    /**
     * Callback fired when the user taps confirm, after the dialog has already been dismissed.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public static void show(final Activity context, ClubModel clubModel, final OnConfirmClickListener mOnConfirmClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog3).create();
        // With both flags off, the only ways out are the two text buttons below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View layout = inflater.inflate(R.layout.dialog_confirm_close_club, null);
        TextView txtClubName = (TextView) layout.findViewById(R.id.txtClubName);
        TextView txtWater = (TextView) layout.findViewById(R.id.txtWater);
        // 默认隐藏
        txtWater.setVisibility(View.GONE);
        // The text is filled even while the view is hidden, so making txtWater visible later is
        // enough to show the bid_3_days amount.
        txtWater.setText(String.format(context.getResources().getString(R.string.water_of_3_days), String.valueOf(clubModel.bid_3_days)));
        // The name is followed by the people_count string, formatted with member_num and wrapped
        // in parentheses.
        txtClubName.setText(clubModel.name + "(" + String.format(context.getResources().getString(R.string.people_count), String.valueOf(clubModel.member_num)) + ")");
        TextView txtConfirm = (TextView) layout.findViewById(R.id.txtConfirm);

        layout.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener is optional; when it is null, confirm behaves like cancel.
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onConfirmClick();
                }
            }
        });
        // The title feature has to be requested before show(), because window features cannot be
        // requested once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background stops the default dialog frame from drawing behind the
        // custom layout.
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Set after show() so this layout replaces the default alert content.
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
