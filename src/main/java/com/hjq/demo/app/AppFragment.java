package com.hjq.demo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.hjq.base.action.ClickAction;
import com.hjq.demo.ui.adapter.BannerInviteFriendAdapter;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import okhttp3.Call;

/**
 *    desc   : 业务 Fragment 基类：加载布局后初始化控件和数据，以及 HttpCallback(this) 的请求回调
 */
public abstract class AppFragment<A extends AppActivity> extends Fragment
        implements ClickAction, OnHttpListener<Object> {

    /** 所依附的 Activity */
    private A mActivity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() <= 0) {
            return null;
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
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

    /**
     * 获取所依附的 Activity
     */
    public A getAttachActivity() {
        return mActivity;
    }

    /**
     * 在 Fragment 的布局中查找控件
     */
    public <V extends View> V findViewById(@IdRes int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(requireContext(), clazz));
    }

    /**
     * 关闭所依附的 Activity
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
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
        return new BannerInviteFriendAdapter(null).isBindInviteCode();
    }

    /**
     * 请求开始，在所依附的 Activity 上显示加载对话框
     */
    @Override
    public void onStart(Call call) {
        if (mActivity != null) {
            mActivity.showDialog();
        }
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
        if (mActivity != null) {
            mActivity.hideDialog();
        }
    }
}
