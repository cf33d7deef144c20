/*
 * Adds a clear icon at the end of a text field, shown only while the field has focus and holds
 * text. The icon sits in the end slot of the relative compound drawables. updateClearIcon runs on
 * creation, focus change and text change, and adds or removes the icon there. onTouchEvent checks
 * that slot to decide whether a touch landed on the icon. An up event on the icon empties the
 * text, and onTextChanged then hides the icon.
 */
package com.hjq.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.hjq.demo.R;

/**
 *    desc   : 带清除按钮的输入框：有焦点且有文字时在末尾显示清除图标，点击清空文字
 */
public final class ClearEditText extends AppCompatEditText {

    /** 清除图标 */
    private final Drawable mClearDrawable;

    public ClearEditText(@NonNull Context context) {
        this(context, null);
    }

    public ClearEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public ClearEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_close);
        // Bounds are set by hand because setCompoundDrawablesRelative, unlike its
        // WithIntrinsicBounds form, uses the bounds the drawable already has.
        if (mClearDrawable != null) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClearIconShown()) {
            int x = (int) event.getX();
            // In right-to-left layouts the icon is on the left, otherwise on the right. For
            // example, with width 400, right padding 20 and a 48-pixel icon, a touch at x 332 or
            // more counts as on the icon.
            boolean onIcon = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                    ? x <= getPaddingLeft() + mClearDrawable.getBounds().width()
                    : x >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width();
            if (onIcon) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                }
                // Every event in the icon area is consumed, not only the up, so the down and move
                // events never reach the field's own touch handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isClearIconShown() {
        // The icon counts as shown only when this exact drawable instance fills the end slot. Any
        // other end drawable does not count.
        return mClearDrawable != null && getCompoundDrawablesRelative()[2] == mClearDrawable;
    }

    /**
     * 有焦点且有文字时显示清除图标
     */
    private void updateClearIcon() {
        // 父类构造时也会回调，此时图标还未创建
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = isFocused() && length() > 0;
        // Returning early means setCompoundDrawablesRelative is not called on every keystroke when
        // the icon's state has not changed.
        if (visible == isClearIconShown()) {
            return;
        }
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The start, top and bottom drawables are kept as they are; only the end slot changes.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
