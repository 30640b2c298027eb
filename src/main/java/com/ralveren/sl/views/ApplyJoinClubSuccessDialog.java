/*
 * Shows a modal dialog with a club name and a confirm button. The dialog can't be cancelled by
 * back or by an outside tap, so the confirm button is the only way to close it.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class ApplyJoinClubSuccessDialog {
    public static void show(Activity context, String club_name) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog3).create();
        // With both outside-touch and back cancellation disabled, the dismiss in txtConfirm's
        // listener is the only close path.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View layout = inflater.inflate(R.layout.apply_join_club_success_dialog, null);
        TextView txtConfirm = (TextView) layout.findViewById(R.id.txtConfirm);
        TextView txtClubName = (TextView) layout.findViewById(R.id.txtClubName);
        // A null or empty name leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(club_name)) {
            txtClubName.setText(club_name);
        }
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The no-title feature has to be requested before show(), because show creates the window
        // content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background define the
        // visible shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Content is set after show(), replacing the dialog's default content. The width change
        // below also needs the window that show() created.
        dialog.setContentView(layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is the screen width minus 50dp. For example, a 1080px screen at density 3
        // gives 1080 - 150 = 930px.
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(50);
        dialog.getWindow().setAttributes(lp);
    }
}
