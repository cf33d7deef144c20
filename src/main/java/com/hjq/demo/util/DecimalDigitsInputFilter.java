package com.hjq.demo.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 小数位数输入过滤器：小数点后最多 N 位，且只能有一个小数点
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int mDecimalDigits;

    public DecimalDigitsInputFilter(int decimalDigits) {
        mDecimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would read after this edit; an edit that breaks the rule is dropped.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dotIndex = result.indexOf('.');
        if (dotIndex < 0) {
            return null;
        }
        if (result.indexOf('.', dotIndex + 1) >= 0 || result.length() - dotIndex - 1 > mDecimalDigits) {
            // Deleting never makes things worse, so it is always let through.
            return end > start ? "" : null;
        }
        return null;
    }
}
