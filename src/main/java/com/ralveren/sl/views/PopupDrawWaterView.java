/*
 * Builds a dropdown list popup from a list of values, one centred text row per item, and reports
 * the tapped row's index to a listener after closing itself. Row width follows the anchor given to
 * the constructor, or 80dp without one. STYLE_BET switches to an orange background with white
 * text.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

/**
 * Rows show String.valueOf of each item, so the item's toString decides the text.
 */
public class PopupDrawWaterView<T> {
    private View view;
    private PopupWindow popup;
    private LinearLayout lilMain;
    public static final int STYLE_CREATE_CLUB = 1;
    public static final int STYLE_BET = 2;
    private int textColor = Color.parseColor("#000000");
    /**
     * Stays 0 unless the constructor gets an anchor; a 0 width falls back to 80dp rows.
     */
    private int popupWidth;
    private Activity activity;

    public PopupDrawWaterView(Activity activity, List<T> draws,OnDrawItemClickListener mOnDrawItemClickListener){
        // No anchor and the default style, so rows are 80dp wide with black text.
        this(activity,draws,null,STYLE_CREATE_CLUB,mOnDrawItemClickListener);
    }

    public PopupDrawWaterView(Activity activity, List<T> draws, View anchor, int style,final OnDrawItemClickListener mOnDrawItemClickListener) {
        if (anchor != null) {
            // Measured with unspecified limits, so the width is the anchor's natural width even
            // before it is laid out.
            anchor.measure(0, 0);
            popupWidth = anchor.getMeasuredWidth();
        }
        this.activity=activity;
        view = LayoutInflater.from(activity).inflate(R.layout.popup_draw_water_view, null);
        if (style == STYLE_BET) {
            view.setBackgroundColor(Color.parseColor("#ff9a00"));
            textColor = Color.parseColor("#ffffff");
        }
        lilMain = (LinearLayout) view.findViewById(R.id.lilMain);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));//设置PopupWindow弹出窗体的背景
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);//设置PopupWindow可获得焦点
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        int padding=ConvertUtils.dp2px(8);
        // A null or empty list adds no rows, leaving an empty popup.
        if (draws != null&&draws.size()>0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(popupWidth > 0 ? popupWidth : ConvertUtils.dp2px(80), ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < draws.size(); i++) {
                // The index is captured per row so each click reports its own position in the
                // list.
                final int index=i;
                TextView textView = new TextView(activity);
                textView.setGravity(Gravity.CENTER);
                textView.setText(String.valueOf(draws.get(i)));
                textView.setTextColor(textColor);
                textView.setPadding(0,padding,0,padding);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes before calling back, so the listener runs with the popup already
                        // gone.
                        popup.dismiss();
                        if(mOnDrawItemClickListener!=null){
                            mOnDrawItemClickListener.onDrawItemClick(index);
                        }
                    }
                });
                lilMain.addView(textView, params);
            }
        }
    }


    public void disableTouchCancelOutside() {
        popup.setFocusable(false);
    }


    /**
     * Left-aligned under the anchor, 1dp below; row width still comes from the anchor given to the
     * constructor.
     */
    public void show(View anchor) {
        popup.showAsDropDown(anchor, 0, ConvertUtils.dp2px(1));
    }

    /**
     * The index is the position in the list passed to the constructor.
     */
    public interface OnDrawItemClickListener{
        void onDrawItemClick(int index);
    }
}
