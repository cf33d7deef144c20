/*
 * A text view that hides itself (GONE, taking no space) whenever its text is null or empty and
 * shows itself otherwise. The check runs again on every setText call.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 *    desc   : 没有文字时自动隐藏的 TextView
 */
public final class SmartTextView extends AppCompatTextView {

    public SmartTextView(@NonNull Context context) {
        super(context);
    }

    public SmartTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Visibility is decided from the argument, after the text is stored, so passing null hides
        // the view as well.
        super.setText(text, type);
        // 有文字才显示
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
