/*
 * Supplies the global title bar look: a white background, the placeholder icon as the back button,
 * and one text colour resource for the title and the child views. Each call builds its value from
 * the given context.
 */
package com.hjq.demo.other;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hjq.bar.ITitleBarStyle;
import com.hjq.demo.R;

/**
 *    desc   : 标题栏全局样式：白底、深色文字
 */
public class TitleBarStyle implements ITitleBarStyle {

    @Override
    public Drawable getTitleBarBackground(Context context) {
        // A new ColorDrawable is made on every call, so title bars do not share one background
        // instance.
        return new ColorDrawable(ContextCompat.getColor(context, R.color.white));
    }

    @Override
    public Drawable getBackButtonDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_placeholder_icon);
    }

    @Override
    public int getTitleColor(Context context) {
        return ContextCompat.getColor(context, R.color.common_text_color);
    }

    @Override
    public int getChildColor(Context context) {
        // Uses the same colour resource as the title, so changing that resource changes both.
        return ContextCompat.getColor(context, R.color.common_text_color);
    }
}
