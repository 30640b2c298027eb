/*
 * Shows a small tip popup centred horizontally under an anchor view, 1dp below it; the static show
 * builds a fresh instance on each call.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralveren.sl.R;
import com.blankj.utilcode.util.ConvertUtils;

public class PopupDrawTipsView {
    private View view;
    private PopupWindow popup;

    public PopupDrawTipsView(Activity activity) {
        view = LayoutInflater.from(activity).inflate(R.layout.popup_draw_tips_view, null);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));//设置PopupWindow弹出窗体的背景
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);//设置PopupWindow可获得焦点
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Clears the focus flag set in the constructor; on a popup already showing, this takes effect
     * on its next show or update.
     */
    public void disableTouchCancelOutside() {
        popup.setFocusable(false);
    }


    /**
     * measure(0, 0) gives the content's natural width before display. For example, a 200px popup
     * under a 100px anchor gets xOff = -100 + 50 = -50, which lines up the centres.
     */
    public void show(View anchor) {
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        int anchorWidth = anchor.getWidth();
        int xOff = -width / 2 + anchorWidth / 2;
        popup.showAsDropDown(anchor, xOff, ConvertUtils.dp2px(1));
    }

    public static void show(Activity activity,View anchor){
        PopupDrawTipsView mPopupDrawTipsView=new PopupDrawTipsView(activity);
        mPopupDrawTipsView.show(anchor);
    }
}
