/*
 * Rejects an insertion unless the resulting text holds only ASCII letters, digits and underscores
 * and does not start with an underscore.
 */
package com.ralveren.sl.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤非法字符的输入
 */


public class AccountInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        Pattern p = Pattern.compile("^(?!_)[0-9a-zA-Z_]+$");//限制不可输入除字母、数字和_以外的字符且第一位不为_
        String input;
        // The inserted text is put in front only when dstart is 0 and at the end otherwise; with
        // dest "ab", typing "_" at 0 tests "_ab", which fails, so the insertion is dropped.
        if (dstart == 0) {
            input = source.toString() + dest.toString();
        } else {
            input = dest.toString() + source.toString();
        }
        Matcher m = p.matcher(input);
        if (!m.matches())
            return "";
        return source;
    }
}
