package com.ralveren.sl.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drops typed password text that is not printable ASCII without spaces.
 */
public class PasswordInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Checked as in AccountInputFilter; returning "" drops the typed text.
        Pattern p = Pattern.compile("^[\\x21-\\x7E]+$");
        String input;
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
