/*
 * Shows a modal dialog asking the user to confirm a liquidation and displays the total draw passed
 * in. A value of zero or above is written with an explicit plus sign and one color. A negative
 * value keeps its own minus sign and gets another color. The window is set up in a fixed order:
 * build, wire the clicks, show, set the content, then widen the window.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class ConfirmLiquidateDialog {
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public static void show(final Activity context, int total_draw, final OnConfirmClickListener mOnConfirmClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog3).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View layout = inflater.inflate(R.layout.confirm_liquidate_dialog, null);
        TextView txtConfirm = (TextView) layout.findViewById(R.id.txtConfirm);

        TextView txtTotalDraw = (TextView) layout.findViewById(R.id.txtTotalDraw);

        // Zero counts as non-negative, so 0 shows as "+0". A value of -30 shows as "-30" because
        // String.valueOf keeps the sign.
        if (total_draw >= 0) {
            txtTotalDraw.setText("+" + total_draw);
            txtTotalDraw.setTextColor(Color.parseColor("#f22c2c"));
        } else {
            txtTotalDraw.setText(String.valueOf(total_draw));
            txtTotalDraw.setTextColor(Color.parseColor("#00d100"));
        }

        TextView txtCancel = (TextView) layout.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the dialog is closed whatever the listener
                // does next.
                dialog.dismiss();
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onConfirmClick();
                }
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The content is set after show() so this layout replaces the default alert content.
        dialog.setContentView(layout);
        // The width is applied after the content so it overrides the dialog's default size. On a
        // 1080-pixel-wide screen with a density of 3, dp2px(50) is 150, so the dialog is 930
        // pixels wide.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(50);
        dialog.getWindow().setAttributes(lp);
    }
}
