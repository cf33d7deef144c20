package com.hjq.bar;

/**
 * Stand-in for the TitleBar library (com.hjq.bar): hears clicks on a title bar's three parts.
 */
public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {}

    default void onTitleClick(TitleBar titleBar) {}

    default void onRightClick(TitleBar titleBar) {}
}
