/*
 * Builds the view that the toast library shows: centred white 14sp text with dp padding on a
 * rounded, translucent black background. Every size is given in dp and converted to pixels for the
 * current screen.
 */
package com.hjq.demo.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hjq.toast.IToastStyle;

/**
 *    desc   : Toast 样式：半透明黑色圆角背景、白色文字
 */
public class ToastStyle implements IToastStyle {

    @Override
    public View createView(Context context) {
        TextView textView = new TextView(context);
        // ToastUtils puts the text into the view with this id.
        textView.setId(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        // SP units make the text follow the user's font size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        int horizontalPadding = dp2px(context, 24);
        int verticalPadding = dp2px(context, 12);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        GradientDrawable background = new GradientDrawable();
        // The alpha byte 0xCC makes the black about 80 percent opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp2px(context, 8));
        textView.setBackground(background);
        return textView;
    }

    /**
     * applyDimension returns a float and the cast truncates it. For example, 12dp at density 2.625
     * is 31.5, which becomes 31.
     */
    private int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
