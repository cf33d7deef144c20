/*
 * Activity base that, once the layout is set, finds the first TitleBar in the content view, hooks
 * its back button and title, and applies an ImmersionBar status bar setup. It also serves as an
 * HTTP listener: a request start shows a shared waiting dialog and its end hides it. A counter
 * keeps the dialog open until the last of several overlapping requests ends. Failures show their
 * message as a toast.
 */
package com.hjq.demo.app;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.ui.adapter.BannerInviteFriendAdapter;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import okhttp3.Call;

/**
 *    desc   : 业务 Activity 基类：标题栏、沉浸式状态栏、加载对话框，以及 HttpCallback(this) 的请求回调
 */
public abstract class AppActivity extends BaseActivity
        implements OnTitleBarListener, OnHttpListener<Object> {

    /** 标题栏对象 */
    private TitleBar mTitleBar;
    /** 加载对话框 */
    private BaseDialog mDialog;
    /** 对话框显示次数，全部隐藏后才关闭 */
    private int mDialogCount;

    @Override
    protected void initLayout() {
        // Called after super so the content view exists when the title bar is searched for.
        super.initLayout();
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
        createStatusBarConfig().init();
    }

    /**
     * 获取布局中的标题栏，没有则为 null
     */
    @Nullable
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            // The result is cached only when found; with no title bar, every call searches the
            // view tree again.
            mTitleBar = findTitleBar(findViewById(android.R.id.content));
        }
        return mTitleBar;
    }

    /**
     * 在这个控件及其子控件中找标题栏
     */
    @Nullable
    static TitleBar findTitleBar(@Nullable View view) {
        // The search is depth-first in child order, so the first TitleBar reached is returned,
        // even if it is nested.
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar titleBar = findTitleBar(group.getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    /**
     * 状态栏沉浸的配置，子类可在此基础上修改
     */
    @NonNull
    protected ImmersionBar createStatusBarConfig() {
        ImmersionBar immersionBar = ImmersionBar.with(this)
                // 状态栏字体深色
                .statusBarDarkFont(true);
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            // 标题栏留出状态栏的高度
            immersionBar.titleBar(titleBar);
        }
        return immersionBar;
    }

    /**
     * 标题同时显示在标题栏上
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * 设置标题栏右边的图标
     */
    public void setRightIcon(Drawable drawable) {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setRightIcon(drawable);
        }
    }

    /**
     * 标题栏左边的返回
     */
    @Override
    public void onLeftClick(TitleBar titleBar) {
        onBackPressed();
    }

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    /**
     * 是否已登录：本地存有登录凭证
     */
    public boolean isLogin() {
        return AppApplication.isUserLoggedIn();
    }

    /**
     * 登录状态是否有效，只做判断，不跳转也不提示
     */
    public boolean hasValidSession() {
        return AppApplication.isUserLoggedIn();
    }

    /**
     * 是否已绑定邀请码，与邀请好友轮播的判断相同
     */
    public boolean isBindInviteCode() {
        // Delegates to a throwaway BannerInviteFriendAdapter built with a null argument.
        return new BannerInviteFriendAdapter(null).isBindInviteCode();
    }

    /**
     * 显示加载对话框，与 {@link #hideDialog()} 成对调用
     */
    public void showDialog() {
        // Nothing is counted or shown when the Activity is closing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // For example, two overlapping requests raise the count to 2. The first hideDialog leaves
        // 1 and the dialog stays open; the second reaches 0 and dismisses it.
        mDialogCount++;
        if (mDialog == null) {
            // Built once and reused. It is not cancelable, so only hideDialog or onDestroy closes
            // it.
            mDialog = new BaseDialog.Builder<>(this)
                    .setContentView(R.layout.base_wait_dialog)
                    .setCancelable(false)
                    .create();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏加载对话框，没有显示时不做处理
     */
    public void hideDialog() {
        // The count never goes below zero, so extra hide calls are ignored.
        if (mDialogCount > 0) {
            mDialogCount--;
        }
        if (mDialogCount == 0 && mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 请求开始
     */
    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {}

    /**
     * 请求失败，提示原因
     */
    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    /**
     * 请求结束
     */
    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so the window goes away while the
        // Activity still exists; mDialog is then cleared.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        super.onDestroy();
    }
}
