/*
 * A plain stand-in for Android-PickerView (com.bigkoo.pickerview), because no registry serves that
 * library under this package. The picker is a plain single-choice dialog; it holds only the
 * members this app calls.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the options as a single-choice list with the first one checked. The submit button calls
 * onOptionsSelect(checked index, 0, 0, submit button); cancel only closes the dialog.
 */
public class OptionsPickerView<T> {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final String mTitleText;
    private final int mTitleColor;
    private final int mSubmitColor;
    private final int mCancelColor;
    private List<T> mItems = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText,
                             int titleColor, int submitColor, int cancelColor) {
        mContext = context;
        mListener = listener;
        mTitleText = titleText;
        mTitleColor = titleColor;
        mSubmitColor = submitColor;
        mCancelColor = cancelColor;
    }

    public void setPicker(List<T> optionsItems) {
        mItems = optionsItems;
    }

    public void show() {
        CharSequence[] texts = new CharSequence[mItems.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(mItems.get(i));
        }
        SpannableString title = new SpannableString(mTitleText);
        title.setSpan(new ForegroundColorSpan(mTitleColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(texts, 0, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        AlertDialog alert = (AlertDialog) d;
                        if (mListener != null) {
                            // With no options the list has no checked row; the library reports 0.
                            int index = Math.max(0, alert.getListView().getCheckedItemPosition());
                            mListener.onOptionsSelect(index, 0, 0, alert.getButton(DialogInterface.BUTTON_POSITIVE));
                        }
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mCancelColor);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mSubmitColor);
            }
        });
        dialog.show();
    }
}
