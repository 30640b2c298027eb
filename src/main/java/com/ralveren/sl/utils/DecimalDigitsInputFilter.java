/*
 * Limits typed numbers by looking only at the current text and the caret position, not at how much
 * text is inserted. Returning null keeps the insertion, an empty string discards it, and "0."
 * replaces a leading dot. mNumberPlaces caps the length of the text before any dot, and
 * mDecimalPlaces caps the digits after it.
 */
package com.ralveren.sl.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalDigitsInputFilter implements InputFilter {


    private static final int DEFAULT_NUMBER_PLACES = 2;
    private static final int DEFAULT_DECIMAL_PLACES = 1;

    private int mNumberPlaces = DEFAULT_NUMBER_PLACES;
    private int mDecimalPlaces = DEFAULT_DECIMAL_PLACES;

    public DecimalDigitsInputFilter(int numberPlaces, int decimalPlaces) {
        this.mNumberPlaces = numberPlaces;
        mDecimalPlaces = decimalPlaces;
    }

    public DecimalDigitsInputFilter() {
        this(DEFAULT_NUMBER_PLACES, DEFAULT_DECIMAL_PLACES);
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String s = null;
        String lastText = dest.toString();

        if (source.equals(".") && lastText.length() == 0) {
            //第一个字符输入"."补0
            s = "0.";
        } else {
            // With the defaults 2 and 1, "12" can be typed but a dot after it is refused, while
            // typing "9", "." and "5" gives "9.5" and any further digit is refused.
            if (source.equals(".") && lastText.length() == mNumberPlaces) {
                //输入的数值位数达到最大位数不允许输入"."
                s = "";
            } else {
                if (lastText.contains(".")) {

                    int index = lastText.indexOf(".");
                    String[] str = lastText.split("\\.");
                    if (str.length > 0 && str[0].length() >= mNumberPlaces && dstart <= index) {
                        //on 小数点前输入
                        s = "";
                    } else {
                        if (str.length > 1 && str[1].length() >= mDecimalPlaces && dstart > index) {
                            //on 小数点后输入
                            s = "";
                        }
                    }

                } else {
                    if (lastText.length() >= mNumberPlaces) {
                        //无小数点，位数达到允许最大位数时则不允许输入
                        s = "";
                    }
                }
            }

        }
        return s;

    }


}
