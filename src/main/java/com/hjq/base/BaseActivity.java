/*
 * Base Activity that runs a fixed setup sequence in onCreate (layout, then views, then data) and
 * offers helpers for delayed tasks, starting screens, reading Intent extras and hiding the
 * keyboard. Delayed tasks go to one main-thread Handler shared by every instance, each task tagged
 * with the Activity that posted it, so onDestroy can drop only that Activity's pending tasks.
 */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

import com.hjq.base.action.ClickAction;

/**
 *    desc   : Activity 技术基类：先设置布局，再初始化控件，最后初始化数据
 */
public abstract class BaseActivity extends AppCompatActivity implements ClickAction {

    /** 所有界面共用的主线程 Handler，以界面自身作为消息标记 */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: subclasses look up views in initView, so the layout must already be set,
        // and initData may rely on those views.
        initLayout();
        initView();
        initData();
    }

    /**
     * 设置布局
     */
    protected void initLayout() {
        // A layout ID of zero or less means the subclass sets its content itself, so nothing is
        // inflated here.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    /**
     * 获取布局 ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * 延迟执行，界面销毁时未执行的任务一并移除
     */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // The Activity is the token that onDestroy removes by. Negative delays are clamped to
        // zero, so a delay of -500 runs at the current uptime. Returns false if the Handler could
        // not queue the task.
        return HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * 读取 Intent 中的字符串参数
     */
    @Nullable
    public String getString(String key) {
        Bundle extras = getIntent().getExtras();
        // Missing extras and a missing key both give null.
        return extras == null ? null : extras.getString(key);
    }

    /**
     * 读取 Intent 中的序列化参数
     */
    @Nullable
    public Serializable getSerializable(String key) {
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.getSerializable(key);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(@Nullable View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes only tasks posted with this Activity as token, before the Activity is torn down.
        // Tasks that other Activities posted on the shared Handler stay queued.
        HANDLER.removeCallbacksAndMessages(this);
        super.onDestroy();
    }
}
