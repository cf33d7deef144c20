/*
 * Runs a sixty-second countdown on a text view. start saves the current text, disables the view
 * and begins ticking. Each tick shows the remaining seconds and reposts itself one second later.
 * The tick that finds zero restores the saved text and enables the view again. The saved text also
 * serves as the running flag: it is non-null only during a countdown.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.demo.R;

/**
 *    desc   : 验证码倒计时：开始后每秒显示剩余秒数且不可点击，结束后恢复原来的文字
 */
public final class CountdownView extends AppCompatTextView {

    /** 倒计时总秒数 */
    private static final int TOTAL_SECOND = 60;

    /** 开始前的文字，倒计时中不为空 */
    private CharSequence mRecordText;
    /** 剩余秒数 */
    private int mCurrentSecond;

    /** 每秒走一次 */
    private final Runnable mTickRunnable = this::tick;

    public CountdownView(@NonNull Context context) {
        super(context);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时，已在倒计时则不做处理
     */
    public void start() {
        if (mRecordText != null) {
            return;
        }
        mRecordText = getText();
        mCurrentSecond = TOTAL_SECOND;
        setEnabled(false);
        // Calling tick at once shows 60 right away. The text then runs 60, 59 … 1, one number per
        // second, and the tick one second after 1 finds zero and stops.
        tick();
    }

    private void tick() {
        if (mCurrentSecond == 0) {
            stop();
            return;
        }
        setText(getContext().getString(R.string.countdown_view_second, mCurrentSecond));
        mCurrentSecond--;
        postDelayed(mTickRunnable, 1000);
    }

    /**
     * 结束倒计时，恢复原来的文字
     */
    private void stop() {
        // This matters when stop comes from onDetachedFromWindow, where a tick is still pending.
        removeCallbacks(mTickRunnable);
        setText(mRecordText);
        mRecordText = null;
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 界面关闭时停止倒计时
        if (mRecordText != null) {
            stop();
        }
        super.onDetachedFromWindow();
    }
}
