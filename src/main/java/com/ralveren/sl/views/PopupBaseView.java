/*
 * Bottom-sheet menu built through the nested Builder. The constructor inflates the layout and
 * creates the PopupWindow. setTitle and setBtn1 to setBtn5 fill in the title and up to five
 * buttons. build hides every button whose text was never set, and show dims the host activity and
 * opens the popup at the bottom. Callers use the PopupWindow that the Builder creates; call build
 * before show, because show does not hide unused buttons.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralveren.sl.R;

public class PopupBaseView  extends PopupWindow{

    public static class Builder {

        private Activity activity;

        private PopupWindow popup;

        private View view;

        private Button btn1;
        private Button btn2;
        private Button btn3;
        private Button btn4;
        private Button btn5;
        private TextView txtTitle;
        private Button btnCancel;

        /**
         * Kept only so build can tell which buttons were configured; an empty value hides that
         * button.
         */
        private String btn1Text;
        private String btn2Text;
        private String btn3Text;
        private String btn4Text;
        private String btn5Text;

        private View.OnClickListener listener1;
        private View.OnClickListener listener2;
        private View.OnClickListener listener3;
        private View.OnClickListener listener4;
        private View.OnClickListener listener5;

        public Button getBtnCancel() {
            return btnCancel;
        }

        /**
         * Creates a focusable popup that is as wide as its parent, wraps its content in height and
         * has a translucent dark background. The dismiss listener restores the activity window's
         * alpha to 1, undoing the dim from show, whatever dismisses the popup.
         */
        public Builder(final Activity activity) {
            this.activity = activity;
            this.view = LayoutInflater.from(activity).inflate(R.layout.popup_base_view, null);
            this.popup = new PopupWindow(view, ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setBackgroundDrawable(new ColorDrawable(0x70000000));
            popup.setAnimationStyle(R.style.popupAnimation);
            popup.setOutsideTouchable(false);
            popup.setFocusable(true);
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha=1.0f;
                    activity.getWindow().setAttributes(lp);
                }
            });
            btn1 = (Button)view.findViewById(R.id.btn1);
            btn2 = (Button)view.findViewById(R.id.btn2);
            btn3 = (Button)view.findViewById(R.id.btn3);
            btn4 = (Button)view.findViewById(R.id.btn4);
            btn5 = (Button)view.findViewById(R.id.btn5);
            txtTitle = (TextView)view.findViewById(R.id.txtTitle);
            btnCancel = (Button)view.findViewById(R.id.btnCancel);

            // By default the cancel button only closes the popup. getBtnCancel exposes the button
            // for callers that need more.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }

        /**
         * Only turns off focusability. Unlike the setters it returns nothing, so it cannot be
         * chained, and PopupWindow applies the change the next time the popup is shown.
         */
        public void disableTouchCancelOutside() {
            popup.setFocusable(false);
        }

        /**
         * A null or empty title hides the title view instead of leaving a blank line.
         */
        public Builder setTitle(String str) {
            if(!TextUtils.isEmpty(str)) {
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(str);
            } else {
                txtTitle.setVisibility(View.GONE);
            }
            return this;
        }

        public Builder setBtn1(String str, final View.OnClickListener listener) {
            // Does nothing unless both the text and the listener are given, in which case the
            // button is later hidden by build. The wrapper runs the caller's listener first and
            // then dismisses, so the listener runs while the popup is still open.
            if(!TextUtils.isEmpty(str) && listener != null) {
                this.listener1 = listener;
                this.btn1Text = str;
                btn1.setText(str);
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        popup.dismiss();
                    }
                });
            }
            return this;
        }

        public Builder setBtn2(String str, final View.OnClickListener listener) {
            if(!TextUtils.isEmpty(str) && listener != null) {
                this.listener2 = listener;
                this.btn2Text = str;
                btn2.setText(str);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        popup.dismiss();
                    }
                });
            }
            return this;
        }

        public Builder setBtn3(String str, final View.OnClickListener listener) {
            if(!TextUtils.isEmpty(str) && listener != null) {
                this.listener3 = listener;
                this.btn3Text = str;
                btn3.setText(str);
                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        popup.dismiss();
                    }
                });
            }
            return this;
        }

        public Builder setBtn4(String str, final View.OnClickListener listener) {
            if(!TextUtils.isEmpty(str) && listener != null) {
                this.listener4 = listener;
                this.btn4Text = str;
                btn4.setText(str);
                btn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        popup.dismiss();
                    }
                });
            }
            return this;
        }

        public Builder setBtn5(String str, final View.OnClickListener listener) {
            if(!TextUtils.isEmpty(str) && listener != null) {
                this.listener5 = listener;
                this.btn5Text = str;
                btn5.setText(str);
                btn5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        popup.dismiss();
                    }
                });
            }
            return this;
        }

        public PopupWindow build() {
            // Nothing else hides buttons that were not set, so showing the popup without calling
            // build leaves them as the layout defines them.
            if(TextUtils.isEmpty(btn1Text)) btn1.setVisibility(View.GONE);
            if(TextUtils.isEmpty(btn2Text)) btn2.setVisibility(View.GONE);
            if(TextUtils.isEmpty(btn3Text)) btn3.setVisibility(View.GONE);
            if(TextUtils.isEmpty(btn4Text)) btn4.setVisibility(View.GONE);
            if(TextUtils.isEmpty(btn5Text)) btn5.setVisibility(View.GONE);
            return popup;
        }

        public PopupWindow getPopup() {
            return popup;
        }

        public void show() {
            // Halves the activity window's alpha while the popup is showing; the dismiss listener
            // set in the constructor restores it.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha=0.5f;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Gravity.BOTTOM with zero offsets places the popup at the bottom edge.
            popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
}
