/*
 * A NumberPicker whose inner text field cannot take focus. Values can therefore only be chosen by
 * scrolling, and no keyboard appears.
 */
package com.hjq.demo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 *    desc   : 时间选择用的数字滚轮，只能滚动选择，不弹出键盘
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        this(context, null);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking focus to the children keeps the picker's built-in edit field from ever getting
        // focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
