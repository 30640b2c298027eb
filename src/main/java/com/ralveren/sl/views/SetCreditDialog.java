/*
 * Dialog for setting a member's credit limit. It shows the member's avatar, name, current limit
 * and profit, and offers five preset amounts from a string array that are copied into the input
 * field. On confirm, it parses the field as an int and passes it to the listener. The back key or
 * a touch outside closes it without calling the listener.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;

public class SetCreditDialog {
    /**
     * credit and profit are only displayed; the value reported by onConfirm comes solely from the
     * input field.
     */
    public static void show(final Activity context, String name, String icon, int credit, int profit, final OnSetCreditCoinListener mOnSetLimitCoinListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog3).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        View layout = inflater.inflate(R.layout.set_limit_dialog, null);

        TextView txtLimit = (TextView) layout.findViewById(R.id.txtLimit);
        TextView txtProfit = (TextView) layout.findViewById(R.id.txtProfit);

        TextView txtLimitCoin0 = (TextView) layout.findViewById(R.id.txtLimitCoin0);
        TextView txtLimitCoin1 = (TextView) layout.findViewById(R.id.txtLimitCoin1);
        TextView txtLimitCoin2 = (TextView) layout.findViewById(R.id.txtLimitCoin2);
        TextView txtLimitCoin3 = (TextView) layout.findViewById(R.id.txtLimitCoin3);
        TextView txtLimitCoin4 = (TextView) layout.findViewById(R.id.txtLimitCoin4);
        TextView txtConfirm = (TextView) layout.findViewById(R.id.txtConfirm);

        final EditText edtCoin = (EditText) layout.findViewById(R.id.edtCoin);
        ImageView imgIcon = (ImageView) layout.findViewById(R.id.imgIcon);
        TextView txtName = (TextView) layout.findViewById(R.id.txtName);

        Glide.with(context).load(UrlUtil.parseUrl(icon)).circleCrop().into(imgIcon);
        txtName.setText(name);

        txtLimit.setText(String.valueOf(credit));

        // Formatting and coloring of the profit are left to SLUtils.setResultTextView.
        SLUtils.setResultTextView(txtProfit, profit);

        // The array must hold at least five entries, since indexes 0 to 4 are read directly; any
        // further entries are not shown.
        final String[] coinArr = context.getResources().getStringArray(R.array.set_limit_coin_array);
        txtLimitCoin0.setText(coinArr[0]);
        txtLimitCoin1.setText(coinArr[1]);
        txtLimitCoin2.setText(coinArr[2]);
        txtLimitCoin3.setText(coinArr[3]);
        txtLimitCoin4.setText(coinArr[4]);

        // Each preset is bound to its own string, so a tap replaces whatever was typed with that
        // preset.
        txtLimitCoin0.setOnClickListener(new OnItemClickListener(coinArr[0], edtCoin));
        txtLimitCoin1.setOnClickListener(new OnItemClickListener(coinArr[1], edtCoin));
        txtLimitCoin2.setOnClickListener(new OnItemClickListener(coinArr[2], edtCoin));
        txtLimitCoin3.setOnClickListener(new OnItemClickListener(coinArr[3], edtCoin));
        txtLimitCoin4.setOnClickListener(new OnItemClickListener(coinArr[4], edtCoin));

        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coin = edtCoin.getText().toString();

                // Empty input keeps the dialog open and shows the input_limit toast.
                if (TextUtils.isEmpty(coin)) {
                    ToastUtil.showShort(R.string.input_limit);
                } else {
                    // Dismissed once the text parses. Text that is not an int, such as
                    // "3000000000", shows the toast and keeps the dialog and its input.
                    try {
                        int credit = Integer.parseInt(coin);
                        dialog.dismiss();
                        if (mOnSetLimitCoinListener != null) {
                            mOnSetLimitCoinListener.onConfirm(credit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(R.string.input_limit);
                    }
                }
            }
        });

        // The feature must be requested before show, and setContentView after show replaces the
        // AlertDialog's own layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.setContentView(layout);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is the screen width minus 30dp, set after show so the window on screen uses it.
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        dialog.getWindow().setAttributes(lp);

        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text field. Because
        // the layout holding edtCoin is set afterwards, clearing these flags lets that field open
        // the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard starts hidden, and the window resizes when the keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Click handler that copies one preset string into the shared input field.
     */
    private static class OnItemClickListener implements View.OnClickListener {
        private String coin;
        private EditText editText;

        public OnItemClickListener(String coin, EditText editText) {
            this.coin = coin;
            this.editText = editText;
        }

        @Override
        public void onClick(View v) {
            editText.setText(coin);
        }
    }

    public interface OnSetCreditCoinListener {
        public void onConfirm(int credit);
    }
}
