/*
 * Shows one full-size hint view over whatever this layout wraps. The hint is created on the first
 * show call, and after that only its text, click handling and visibility change. show puts the
 * hint above the other children. hide sets it to GONE so the wrapped content shows again. When a
 * retry listener is given, each tap on the hint passes this layout to it.
 */
package com.hjq.demo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.hjq.demo.R;

/**
 *    desc   : 状态布局：在所包裹的内容之上显示一条提示（加载中、加载失败等），隐藏后露出原来的内容
 */
public final class StatusLayout extends FrameLayout {

    /** 提示控件，第一次显示时创建 */
    private TextView mMessageView;

    public StatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示提示，监听不为空时点击提示回调它
     */
    public void show(@StringRes int hint, @Nullable OnRetryListener listener) {
        // The hint view is made once and reused. A hide before any show does nothing, because the
        // field is still null.
        if (mMessageView == null) {
            mMessageView = new TextView(getContext());
            mMessageView.setGravity(Gravity.CENTER);
            mMessageView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_hint_color));
            mMessageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            addView(mMessageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mMessageView.setText(hint);
        if (listener == null) {
            // With no listener, the click listener from an earlier show is cleared, but the view
            // stays clickable. Taps on the hint are then consumed and never reach the content
            // beneath it.
            mMessageView.setOnClickListener(null);
            mMessageView.setClickable(true);
        } else {
            mMessageView.setOnClickListener(view -> listener.onRetry(this));
        }
        // Children added after the first show would otherwise draw over the hint, since
        // FrameLayout draws its children in the order they were added.
        mMessageView.bringToFront();
        mMessageView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏提示
     */
    public void hide() {
        if (mMessageView != null) {
            mMessageView.setVisibility(GONE);
        }
    }

    /**
     * 重试监听
     */
    public interface OnRetryListener {

        void onRetry(StatusLayout layout);
    }
}
