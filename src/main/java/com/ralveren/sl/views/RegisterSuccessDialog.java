/*
 * Shows a modal registration-success dialog whose only way out is its login text. Tapping that
 * text dismisses the dialog and then calls the optional listener.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class RegisterSuccessDialog {
    public static void show(final Activity context, final OnLoginClickListener mOnLoginClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog3).create();
        dialog.setCanceledOnTouchOutside(false);
        // With both cancel paths off, neither the back key nor a touch outside closes the dialog.
        dialog.setCancelable(false);

        View layout = inflater.inflate(R.layout.register_success_view, null);

        TextView txtLogin = (TextView) layout.findViewById(R.id.txtLogin);

        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mOnLoginClickListener != null) {
                    mOnLoginClickListener.onLoginClick();
                }
            }
        });

        // The feature is requested before show, and setContentView after show replaces the
        // AlertDialog's own layout with the inflated one.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.setContentView(layout);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is the screen width minus 70dp, applied after show so the window already on screen
        // picks it up.
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(70);
        dialog.getWindow().setAttributes(lp);
    }

    public interface OnLoginClickListener {
        public void onLoginClick();
    }
}
