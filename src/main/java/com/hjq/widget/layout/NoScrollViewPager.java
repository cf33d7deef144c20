/*
 * A ViewPager that neither consumes nor intercepts touches, so pages change only from code such as
 * setCurrentItem.
 */
package com.hjq.widget.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 *    desc   : 不能手势滑动翻页的 ViewPager，只能由代码切换页面
 */
public final class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Because this returns false, the pager never reports a touch as handled, and the event falls
     * back to its parent.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不处理手势滑动
        return false;
    }

    /**
     * Without this, a horizontal drag inside a child could be taken over by the pager as a page
     * swipe.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 不拦截，触摸事件交给子控件
        return false;
    }
}
