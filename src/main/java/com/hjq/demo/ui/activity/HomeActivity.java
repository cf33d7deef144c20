/*
 * Hosts the main screen: a ViewPager of four fragments with a RecyclerView bottom bar whose
 * adapter calls back into onNavigationItemSelected. initView builds the bar and shows an in-app
 * card message. initData then fills the pager and applies the fragment class carried in the intent
 * through onNewIntent and switchFragment. Tabs 0 and 1 open freely, while tabs 2 and 3 first pass
 * a login check that starts a login flow instead of switching. The page index survives state
 * recreation, and back needs a double press before the task is backgrounded and all activities are
 * finished.
 */
package com.hjq.demo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.hutool.core.util.StrUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.bean.MenuItem;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.manager.FusionAuthManager;
import com.hjq.demo.other.DoubleClickHelper;
import com.hjq.demo.ui.adapter.NavigationHomeAdapter;
import com.hjq.demo.ui.fragment.HomeMyNewFragment;
import com.hjq.demo.ui.fragment.HomeShortNewFragment;
import com.hjq.demo.ui.fragment.MyMine1Fragment;
import com.hjq.demo.ui.fragment.ShortDramaFragment;
import com.hjq.http.EasyLog;
import com.hjq.umeng.UmengPush;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;

/**
 *    desc   : 首页
 */
public final class HomeActivity extends AppActivity implements NavigationHomeAdapter.OnNavigationListener {
    /**
     * Intent extra holding the fragment class to open; the key below stores the visible page index
     * in saved state.
     */
    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";
    private ViewPager mViewPager;
    /**
     * Starts at -1 and records only the last of the freely opened tabs 0 and 1.
     */
    private int lastClickNav = -1;
    //底部按钮
    private RecyclerView mNavigationView;

    public static void start(Context context) {
        // HomeMyNewFragment is the first fragment added in initData, so this opens the activity on
        // page 0.
        start(context, HomeMyNewFragment.class);
    }

    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mViewPager = findViewById(R.id.vp_home_pager);
        mNavigationView = findViewById(R.id.rv_home_navigation);

        mNavigationAdapter = new NavigationHomeAdapter(this);
        // The four items are added in the same order as the four fragments in initData, so a bar
        // position equals a pager page index.
        mNavigationAdapter.addItem(new MenuItem(getString(R.string.home_nav_index), ContextCompat.getDrawable(this, R.drawable.home_home_selector)));
        mNavigationAdapter.addItem(new MenuItem(getString(R.string.home_nav_found), ContextCompat.getDrawable(this, R.drawable.home_shortvideo_selector)));
        mNavigationAdapter.addItem(new MenuItem(getString(R.string.home_nav_message), ContextCompat.getDrawable(this, R.drawable.home_data_selector)));
        mNavigationAdapter.addItem(new MenuItem(getString(R.string.home_nav_me), ContextCompat.getDrawable(this, R.drawable.home_me_selector)));
        // From here on, bar taps go to onNavigationItemSelected, which decides whether the page
        // changes.
        mNavigationAdapter.setOnNavigationListener(this);
        mNavigationView.setAdapter(mNavigationAdapter);

        // ===================== 插屏消息主动展示逻辑 =====================
        // 主动展示插屏消息，传入上下文Activity、页面标识、关闭回调
        UmengPush.getInstance().showCardMessage(
                this, // 上下文
                "main", // 页面标识
                new IUmengInAppMsgCloseCallback() {
                    @Override
                    public void onClose() {
                        // 插屏消息关闭回调
                        Log.d("TAG", "插屏消息已关闭");
                    }
                }
        );
    }

    @Override
    protected void initData() {
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeMyNewFragment.newInstance());
        mPagerAdapter.addFragment(HomeShortNewFragment.newInstance());
        mPagerAdapter.addFragment(ShortDramaFragment.newInstance());
        mPagerAdapter.addFragment(MyMine1Fragment.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
        // Must follow setAdapter above: onNewIntent looks up the requested fragment class in
        // mPagerAdapter, so the adapter has to exist and be filled first.
        onNewIntent(getIntent());

        // 主线程中延迟检查token
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            String deviceToken = UmengPush.getInstance().getDeviceToken();
            EasyLog.print("获取推送的设备token: " + deviceToken);
            if (StrUtil.isEmpty(deviceToken)) {
                EasyLog.print("推送设备token为空，可能推送服务未初始化或注册失败");
            }
        }, 3000); // 延迟3秒
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so the fragment-class extra is taken from the
        // newest intent rather than the one that first created the activity.
        setIntent(intent);
        switchFragment(mPagerAdapter.getFragmentIndex((Class<? extends AppFragment<?>>) getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTextData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, so a bundle without the index reopens the first
        // page.
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX));
    }

    private void switchFragment(int fragmentIndex) {
        // -1 and any index outside 0..3 change nothing; for example, 2 moves the pager to page 2
        // and highlights bar item 2, while 4 is ignored.
        if (fragmentIndex == -1) {
            return;
        }
        switch (fragmentIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                // 跳转到指定页并且切换选项卡
                mViewPager.setCurrentItem(fragmentIndex);
                // Both pager and bar are updated here so the highlighted item matches the page
                // shown.
                mNavigationAdapter.setSelectedPosition(fragmentIndex);
                break;
            default:
                break;
        }
    }

    private NavigationHomeAdapter mNavigationAdapter;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    private void getTextData() {
    }

    /*
      OnNavigationListener

     */
    @Override
    public boolean onNavigationItemSelected(int position) {
        switch (position) {
            case 0:
            case 1:
                lastClickNav = position;
                mViewPager.setCurrentItem(position);
                return true;
            case 2:
            case 3:
                // With no logged-in user, safeCheckLoginSession has already started a login flow,
                // and returning false leaves the pager on its current page.
                if (!safeCheckLoginSession()) {
                    return false;
                }
                mViewPager.setCurrentItem(position);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 状态栏沉浸
     */
    @NonNull
    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 导航栏颜色
                .navigationBarColor(R.color.white);
    }

    @Override
    public void onBackPressed() {
        // The first press only shows an exit hint; only a press that DoubleClickHelper reports as
        // a double click goes on to exit.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint);
            return;
        }
        // 将任务栈移到后台
        moveTaskToBack(false);
        postDelayed(() -> {
            // 销毁掉所有的界面
            ActivityManager.getInstance().finishAllActivities();
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both adapters and the navigation listener stops the views and the bar adapter
        // from holding or calling back into this destroyed activity.
        mViewPager.setAdapter(null);
        mNavigationView.setAdapter(null);
        mNavigationAdapter.setOnNavigationListener(null);
    }

    private boolean safeCheckLoginSession() {
        if (!isLogin()) {
            // Starts the login flow without waiting for it; the caller gets false at once and does
            // not switch pages.
            handleLoginAsync();
            return false;
        }
        return true;
    }

    /**
     * Opens the login screen directly when the privacy dialog is pending or the third-party SDK is
     * not initialized; otherwise tries one-click sign-in, which falls back to the login screen.
     */
    private void handleLoginAsync() {
        if (AppApplication.needShowPrivacyDialog()) {
            startActivity(LoginPhoneActivity.class);
        } else {
            if (!AppApplication.isThirdPartySdkInitialized()) {
                startActivity(LoginPhoneActivity.class);
            } else {
                FusionAuthManager.getInstance().safeQuickLogin(this, null);
            }
        }
    }
}
