/*
 * Shows a dialog with one ChooseBetItemView per match of the club. A tap on a row's choice starts
 * StandardBetActivity or CustomBetActivity with the match and club as extras, then dismisses the
 * dialog. show builds a new dialog on every call and does nothing when the club has no matches.
 * The rows are added before the dialog is shown; the content view and the width are applied after
 * show.
 */
package com.ralveren.sl.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.CustomBetActivity;
import com.ralveren.sl.activitys.StandardBetActivity;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * Description: 选择投注类型
 */

public class ChooseBetDialog {
    /**
     * Holds the most recently created dialog; dismiss() closes only that one and does nothing if
     * show never built one.
     */
    private AlertDialog dialog;
    private View layout;
    private LinearLayout lilChooseBet;
    private Context context;

    public ChooseBetDialog(Context context) {
        this.context = context;
    }

    public void dismiss(){
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(final ClubModel clubModel) {
        // A null club or an empty match list creates no dialog and leaves the dialog field
        // unchanged.
        if (clubModel != null && clubModel.match != null && clubModel.match.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new AlertDialog.Builder(context, R.style.AlertDialog3).create();
            dialog.setCanceledOnTouchOutside(true);
            layout = inflater.inflate(R.layout.choose_bet_dialog, null);
            lilChooseBet = (LinearLayout) layout.findViewById(R.id.lilChooseBet);
            setView(clubModel);
            // Title removal is requested before show, because a window feature must be requested
            // before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            dialog.setContentView(layout);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The dialog is the screen width minus 30dp, applied through the window attributes
            // once it is shown.
            lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
            dialog.getWindow().setAttributes(lp);
        }
    }

    private void setView(final ClubModel clubModel) {
        if (clubModel != null && clubModel.match != null && clubModel.match.size() > 0) {
            ChooseBetItemView chooseBetItemView;
            // A null match adds no row.
            for (int i = 0; i < clubModel.match.size(); i++) {
                final MatchModel matchModel = clubModel.match.get(i);
                if(matchModel!=null){
                    chooseBetItemView = new ChooseBetItemView(context);
                    chooseBetItemView.setData(matchModel, new ChooseBetItemView.BetClickListener() {
                        @Override
                        public void onBetClickListener(View v, MatchModel match, int type) {
                            // TYPE_COMMON opens the standard bet screen; any other type, including
                            // TYPE_CUSTOM, opens the custom bet screen.
                            if(type == ChooseBetItemView.TYPE_COMMON){
                                Intent intent = new Intent(context, StandardBetActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("match",matchModel);
                                intent.putExtra("club",clubModel);
                                context.startActivity(intent);
                            }else{
                                Intent intent = new Intent(context, CustomBetActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("match",matchModel);
                                intent.putExtra("club",clubModel);
                                context.startActivity(intent);
                            }
                            // Dismisses the dialog after launching, so returning from the bet
                            // screen does not bring back the chooser.
                            dialog.dismiss();
                        }
                    });
                    // Only the row at the last index hides its separator line.
                    if(i==clubModel.match.size()-1){
                        chooseBetItemView.lineVisibility(View.INVISIBLE);
                    }
                    lilChooseBet.addView(chooseBetItemView);
                }
            }
        }
    }
}
