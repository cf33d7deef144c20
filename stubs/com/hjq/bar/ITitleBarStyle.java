package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the TitleBar library (com.hjq.bar): the look every title bar starts with.
 */
public interface ITitleBarStyle {

    Drawable getTitleBarBackground(Context context);

    Drawable getBackButtonDrawable(Context context);

    int getTitleColor(Context context);

    int getChildColor(Context context);
}
