package com.hjq.demo.bean;

import android.graphics.drawable.Drawable;

/**
 * 底部导航条目：文字和图标
 */
public class MenuItem {
    private final String text;
    private final Drawable drawable;

    public MenuItem(String text, Drawable drawable) {
        this.text = text;
        this.drawable = drawable;
    }

    public String getText() {
        return text;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
