/*
 * Builds a main-screen variant with a hand-built bottom bar of four tab containers, each with an
 * icon, a label and a background image, above a NoScrollViewPager of four fragments. A tap goes
 * through onClick, which calls selectBtn for selected states, showOrHideView for backgrounds and
 * switchFragment for the page. The intent and restored-state paths call switchFragment and
 * swithBtn with one index, so page and bar stay matched. initData fills the pager, applies the
 * intent's fragment class, prepares a cache folder and turns the status bar black. Back needs a
 * double press before the task is backgrounded and all activities finished.
 */
package com.hjq.demo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.other.DoubleClickHelper;
import com.hjq.demo.ui.adapter.NavigationHomeAdapter;
import com.hjq.demo.ui.fragment.CopyForShowFragment;
import com.hjq.demo.ui.fragment.HomeMyNewFragment;
import com.hjq.demo.ui.fragment.HomeShortFragment;
import com.hjq.demo.ui.fragment.MyDataFragment;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.layout.NoScrollViewPager;

import java.io.File;

/**
 *    desc   : 首页
 */
public final class HomeTestActivity extends AppActivity
        implements NavigationHomeAdapter.OnNavigationListener, View.OnClickListener {

    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";


    private NoScrollViewPager mVpHomePager;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;


    /**
     * Tab views are grouped by position 1 to 4 as container, icon and label; pager index 0 maps to
     * group 1.
     */
    private LinearLayout mLlNav1;
    private AppCompatImageView mIvHomeNav1;
    private ShapeTextView mTvHomeNav1;
    private LinearLayout mLlNav2;
    private AppCompatImageView mIvHomeNav2;
    private ShapeTextView mTvHomeNav2;
    private LinearLayout mLlNav3;
    private AppCompatImageView mIvHomeNav3;
    private ShapeTextView mTvHomeNav3;
    private LinearLayout mLlNav4;
    private AppCompatImageView mIvHomeNav4;
    private ShapeTextView mTvHomeNav4;

    /**
     * One background image per tab; after any selection only the selected tab's image is visible.
     */
    private ImageView mIvHomeNavBg1;
    private ImageView mIvHomeNavBg2;
    private ImageView mIvHomeNavBg3;
    private ImageView mIvHomeNavBg4;
    /**
     * Holds the same instance that initData adds as page 1.
     */
    private HomeShortFragment shortVideoFragment;

    public static void start(Context context) {
        // HomeMyNewFragment is page 0 in initData, so this opens on the first tab.
        start(context, HomeMyNewFragment.class);
    }

    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeTestActivity.class);
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; the class
        // extra is turned into a page index later in onNewIntent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_test;
    }

    @Override
    protected void initView() {
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVpHomePager = findViewById(R.id.vp_home_pager);
        mLlNav1 = findViewById(R.id.ll_nav1);
        mIvHomeNav1 = findViewById(R.id.iv_home_nav1);
        mTvHomeNav1 = findViewById(R.id.tv_home_nav1);
        mLlNav2 = findViewById(R.id.ll_nav2);
        mIvHomeNav2 = findViewById(R.id.iv_home_nav2);
        mTvHomeNav2 = findViewById(R.id.tv_home_nav2);
        mLlNav3 = findViewById(R.id.ll_nav3);
        mIvHomeNav3 = findViewById(R.id.iv_home_nav3);
        mTvHomeNav3 = findViewById(R.id.tv_home_nav3);
        mLlNav4 = findViewById(R.id.ll_nav4);
        mIvHomeNav4 = findViewById(R.id.iv_home_nav4);
        mTvHomeNav4 = findViewById(R.id.tv_home_nav4);


        mIvHomeNavBg1 = findViewById(R.id.iv_home_nav_bg1);
        mIvHomeNavBg2 = findViewById(R.id.iv_home_nav_bg2);
        mIvHomeNavBg3 = findViewById(R.id.iv_home_nav_bg3);
        mIvHomeNavBg4 = findViewById(R.id.iv_home_nav_bg4);

        // Listeners are attached only after every view field above is assigned, since onClick
        // reaches those fields through selectBtn and showOrHideView.
        initListener();

    }

    private void initListener() {
        // Registers the four tab containers so their taps arrive in onClick; the inner icons and
        // labels are not registered here.
        setOnClickListener(R.id.ll_nav1, R.id.ll_nav2, R.id.ll_nav3, R.id.ll_nav4);
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first, then each container id selects one tab; for example,
        // ll_nav3 selects group 3 and pager page 2.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_nav1:
                selectBtn(true, false, false, false);
                showOrHideView(true, false, false, false);
                switchFragment(0);
                break;
            case R.id.ll_nav2:
                selectBtn(false, true, false, false);
                showOrHideView(false, true, false, false);
                switchFragment(1);
                break;
            case R.id.ll_nav3:
                selectBtn(false, false, true, false);
                showOrHideView(false, false, true, false);
                switchFragment(2);
                break;
            case R.id.ll_nav4:
                selectBtn(false, false, false, true);
                showOrHideView(false, false, false, true);
                switchFragment(3);
                break;
            default:
                break;
        }
    }

    //底部导航背景的显示与隐藏
    private void showOrHideView(boolean isIndex, boolean isFound, boolean isMessage, boolean isMe) {
        // Hidden backgrounds use INVISIBLE rather than GONE, so they keep their layout space and
        // the bar does not shift between tabs.
        if (isIndex) {
            mIvHomeNavBg1.setVisibility(View.VISIBLE);
        } else {
            mIvHomeNavBg1.setVisibility(View.INVISIBLE);
        }

        if (isFound) {
            mIvHomeNavBg2.setVisibility(View.VISIBLE);
        } else {
            mIvHomeNavBg2.setVisibility(View.INVISIBLE);
        }
        if (isMessage) {
            mIvHomeNavBg3.setVisibility(View.VISIBLE);
        } else {
            mIvHomeNavBg3.setVisibility(View.INVISIBLE);
        }
        if (isMe) {
            mIvHomeNavBg4.setVisibility(View.VISIBLE);
        } else {
            mIvHomeNavBg4.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Updates only the bar, not the pager; negative indexes return early and values above 3 match
     * no case, leaving the bar as it was.
     */
    public void swithBtn(int fragIndex) {
        if (fragIndex < 0) {
            return;
        }
        switch (fragIndex) {
            case 0:
                selectBtn(true, false, false, false);
                showOrHideView(true, false, false, false);
                break;
            case 1:
                selectBtn(false, true, false, false);
                showOrHideView(false, true, false, false);
                break;
            case 2:
                selectBtn(false, false, true, false);
                showOrHideView(false, false, true, false);
                break;
            case 3:
                selectBtn(false, false, false, true);
                showOrHideView(false, false, false, true);
                break;
        }
    }

    /**
     * Each flag sets both icon and label of its group; every caller passes exactly one true, so
     * exactly one tab ends up selected.
     */
    private void selectBtn(boolean index, boolean found, boolean message, boolean me) {
        if (index) {
            mIvHomeNav1.setSelected(true);
            mTvHomeNav1.setSelected(true);
        } else {
            mIvHomeNav1.setSelected(false);
            mTvHomeNav1.setSelected(false);
        }

        if (found) {
            mIvHomeNav2.setSelected(true);
            mTvHomeNav2.setSelected(true);
        } else {
            mIvHomeNav2.setSelected(false);
            mTvHomeNav2.setSelected(false);
        }
        if (message) {
            mIvHomeNav3.setSelected(true);
            mTvHomeNav3.setSelected(true);
        } else {
            mIvHomeNav3.setSelected(false);
            mTvHomeNav3.setSelected(false);
        }
        if (me) {
            mIvHomeNav4.setSelected(true);
            mTvHomeNav4.setSelected(true);
        } else {
            mIvHomeNav4.setSelected(false);
            mTvHomeNav4.setSelected(false);
        }
    }

    @Override
    protected void initData() {
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeMyNewFragment.newInstance());
        // Stored in the field before being added, so the field and page 1 are the same instance.
        shortVideoFragment = HomeShortFragment.newInstance();
        mPagerAdapter.addFragment(shortVideoFragment);
        mPagerAdapter.addFragment(MyDataFragment.newInstance());
        mPagerAdapter.addFragment(CopyForShowFragment.newInstance());
        mVpHomePager.setAdapter(mPagerAdapter);
        // Called after setAdapter because onNewIntent looks up the fragment class in
        // mPagerAdapter.
        onNewIntent(getIntent());

        // The folder sr_resource is made inside the app cache directory; mkdir creates only this
        // last level, which suffices because getCacheDir ensures the cache directory exists.
        String downDir = getCacheDir().getAbsolutePath() + "/sr_resource";
        File directory = new File(downDir);
        if (!directory.exists()) {
            directory.mkdir();
        }

        Window window = getWindow();
        // getWindow can return null for an activity without a window, so the black status bar is
        // applied only when one exists.
        if (window != null) {
            window.setStatusBarColor(android.graphics.Color.BLACK);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same lookup of the fragment-class extra feeds both calls, so the pager page and the
        // highlighted tab get one index.
        switchFragment(mPagerAdapter.getFragmentIndex((Class<? extends AppFragment<?>>) getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS)));
        swithBtn(mPagerAdapter.getFragmentIndex((Class<? extends AppFragment<?>>) getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page index so it survives state recreation.
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mVpHomePager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt yields 0 when the key is absent; page and bar are both set from the one saved
        // index.
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX));
        swithBtn(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX));
    }

    private void switchFragment(int fragIndex) {
        // -1 returns early and indexes above 3 are ignored; only the pager moves here, while the
        // bar is left to the caller.
        if (fragIndex == -1) {
            return;
        }
        switch (fragIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                mVpHomePager.setCurrentItem(fragIndex);
                break;
            default:
                break;
        }
    }

    /*
      OnNavigationListener

     */
    @Override
    public boolean onNavigationItemSelected(int position) {
        // Any position from 0 to 3 moves the pager and returns true; other positions return false
        // without a change.
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
                mVpHomePager.setCurrentItem(position);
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
        // Extends the base status-bar setup with a white navigation bar.
        return super.createStatusBarConfig()
                .navigationBarColor(R.color.white);
    }

    @Override
    public void onBackPressed() {
        // The first press shows the exit hint; only a double click as judged by DoubleClickHelper
        // continues.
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
        // Detaching the adapter drops the pager's reference to the fragment adapter once the
        // activity is destroyed.
        mVpHomePager.setAdapter(null);
    }
}
