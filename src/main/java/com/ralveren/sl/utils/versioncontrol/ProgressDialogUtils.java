/*
 * Shows a non-cancelable, untitled dialog holding a NumberProgressBar and an optional message,
 * then moves the bar and dismisses the dialog. showProgress must run first, because updateProgress
 * does nothing while the bar is unset.
 */
package com.ralveren.sl.utils.versioncontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.utils.versioncontrol.numberprogressbar.NumberProgressBar;

public class ProgressDialogUtils {
    /**
     * Each showProgress call replaces both fields, so hideProgress dismisses only the most recent
     * dialog.
     */
    private AlertDialog pDialog;
    private NumberProgressBar progressBar;

    public void showProgress(Activity mContext, String message) {

        pDialog = new AlertDialog.Builder(mContext, R.style.AlertDialog3).create();
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        LayoutInflater factory = LayoutInflater.from(mContext);
        final View fragView = factory.inflate(R.layout.number_progress_dialog, null);

        TextView txtMsg = fragView.findViewById(R.id.txtMsg);
        // A null or empty message hides the text view instead of showing blank text.
        if (!TextUtils.isEmpty(message)) {
            txtMsg.setText(message);
        } else {
            txtMsg.setVisibility(View.GONE);
        }
        progressBar = fragView.findViewById(R.id.progressBar);

        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        pDialog.show();
        // The content view is set after show() so that it replaces the layout AlertDialog installs
        // when shown.
        pDialog.setContentView(fragView);
    }

    public void updateProgress(int progress) {
        // Out-of-range values are dropped, not clamped; for example, 101 leaves the bar where it
        // was.
        if (progress >= 0 && progress <= 100 && progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void hideProgress() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }
}
