/*
 * Drives app launch: once privacy consent is already stored or is given in a dialog, it runs
 * third-party SDK init, ad SDK init and ad-parameter/fusion-auth setup on a four-thread pool, plus
 * a version check. checkAllReady navigates once the SDK, version and ad-step flags are all set;
 * onTimeout forces navigation after 8 seconds; closing a shown splash ad navigates directly. The
 * mNavigated flag lets only the first of these paths proceed, and performNavigation holds the
 * splash for at least 600 ms from onCreate. Navigation then shows a forced or optional update
 * dialog or opens HomeActivity.
 */
package com.hjq.demo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.api.AppInitializerApi;
import com.hjq.demo.http.api.ProtocolApi;
import com.hjq.demo.http.api.VersionApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.FusionAuthManager;
import com.hjq.demo.manager.PrivacyManager;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.ui.dialog.PrivacyDialog;
import com.hjq.demo.ui.dialog.UpdateNewDialog;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.demo.util.UIUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 闪屏页面
 * 支持广告带超时机制，超时后跳转首页
 */
public final class SplashActivity extends AppActivity {

    private static final String TAG = "SplashActivity";

    private static final long MIN_SPLASH_DURATION = 600;      // 最小启动时长（毫秒）
    private static final long MAX_WAIT_TIMEOUT = 8000;         // 最大等待超时（毫秒）
    private static final int AD_DISPLAY_DURATION = 5000;       // 广告加载超时（毫秒）

    private FrameLayout mAdContainer;
    /**
     * Bound to the main looper, so the timeout and the delayed navigation run on the UI thread;
     * doNavigation and onDestroy remove all of its callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Flipped false to true by the first performNavigation call; every later caller returns
     * without navigating.
     */
    private final AtomicBoolean mNavigated = new AtomicBoolean(false);
    /**
     * Set in onCreate and used as the base for the minimum splash duration.
     */
    private long mStartTime;

    // 并行任务控制
    private ExecutorService mExecutor;

    // 任务就绪标志
    private volatile boolean mSdkReady = false;
    /**
     * Set on every version-check path (success, failure, destroyed activity) so checkAllReady is
     * never blocked by the version step.
     */
    private volatile boolean mVersionChecked = false;
    private volatile boolean mAdReady = false;

    // 待处理的版本更新信息
    private volatile VersionApi.Bean mVersionInfo = null;
    /**
     * Both update flags are written only in parseVersionInfo, and only when the remote version
     * code is greater than the local one.
     */
    private volatile boolean mForceUpdate = false;
    private volatile boolean mHasNewVersion = false;

    // 广告处理完成标志（成功/失败/超时都算完成）
    private volatile boolean mAdProcessFinished = false;

    // 隐私弹窗（用于在销毁时关闭）
    private BaseDialog.Builder mPrivacyDialog;

    @Override
    protected int getLayoutId() {
        // The same layout as SplashBtnActivity; it must contain fl_splash_ad_container.
        return R.layout.activity_splash_btn;
    }

    @Override
    protected void initView() {
        // Hides the system bars for a full-screen splash.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
        mAdContainer = findViewById(R.id.fl_splash_ad_container);
    }

    @Override
    protected void initData() {
        // 留空，核心逻辑在 onCreate 中
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window lay out beyond the screen decor, so the ad container can cover the
        // status bar area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The start time is recorded before any task starts, so the minimum duration counts from
        // activity creation.
        mStartTime = System.currentTimeMillis();
        // 创建线程池（足够容纳4个并行任务）
        mExecutor = Executors.newFixedThreadPool(4);

        // Nothing else starts before consent: the pool tasks, the version check and the timeout
        // all wait for onPrivacyAgreed.
        startLaunchProcess();
    }

    /**
     * 开始启动流程
     */
    private void startLaunchProcess() {
        if (PrivacyManager.isPrivacyAgreed()) {
            onPrivacyAgreed();
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * 显示隐私弹窗
     */
    private void showPrivacyDialog() {
        // 防止 Activity 已销毁时显示弹窗导致崩溃
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Not cancellable, so the dialog ends only through confirm, which saves consent and
        // continues the launch, or cancel, which removes the whole task. The two link callbacks
        // open the protocol pages and leave the dialog up.
        mPrivacyDialog = new PrivacyDialog.Builder(this)
                .setCancelable(false)
                .setListener(new PrivacyDialog.OnListener() {
                    @Override
                    public void onConfirm(com.hjq.base.BaseDialog dialog) {
                        PrivacyManager.setPrivacyAgreed(true);
                        onPrivacyAgreed();
                    }

                    @Override
                    public void onYonghu(com.hjq.base.BaseDialog dialog) {
                        loadProtocol("user_agreement");
                    }

                    @Override
                    public void onYinsi(com.hjq.base.BaseDialog dialog) {
                        loadProtocol("privacy_policy");
                    }

                    @Override
                    public void onCancel(com.hjq.base.BaseDialog dialog) {
                        finishAndRemoveTask();
                    }
                });
        // The builder is kept so onDestroy can dismiss a dialog that is still showing.
        mPrivacyDialog.show();
    }

    /**
     * 加载协议内容
     *
     * @param position 协议类型
     */
    private void loadProtocol(String position) {
        // 防止 Activity 已销毁时进行网络请求
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Fetches the protocol by position key and opens BrowserActivity only when the returned
        // url is non-empty; an empty or missing result does nothing.
        EasyHttp.get(this)
                .api(new ProtocolApi()
                        .setPosition(position))
                .request(new HttpCallback<HttpData<ProtocolApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ProtocolApi.Bean> result) {
                        // 再次检查 Activity 状态（回调可能在网络请求返回时已销毁）
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (result != null && result.getData() != null) {
                            if (StrUtil.isNotEmpty(result.getData().getUrl())) {
                                BrowserActivity.start(SplashActivity.this, result.getData().getUrl());
                            }
                        }
                    }
                });
    }

    /**
     * 隐私同意后开始并行任务
     */
    private void onPrivacyAgreed() {
        // The timeout is posted after the tasks are queued, so the 8 seconds count from consent,
        // not from onCreate.
        startParallelInit();
        // 启动超时倒计时
        mHandler.postDelayed(this::onTimeout, MAX_WAIT_TIMEOUT);
    }

    /**
     * 并行执行初始化任务
     */
    private void startParallelInit() {
        // 任务1: SDK 初始化
        mExecutor.execute(() -> {
            // The finally block sets mSdkReady and calls checkAllReady even when SDK init throws,
            // so a failing SDK cannot block navigation.
            try {
                AppApplication.initThirdPartySdk();
            } catch (Throwable e) {
                Log.e(TAG, "三方SDK初始化异常", e);
            } finally {
                mSdkReady = true;
                checkAllReady();
            }
        });

        // 任务2: 广告SDK初始化
        mExecutor.execute(() -> {
            try {
                // The ad step completes only through the ad listeners in loadSplashAd. If
                // initAdSdk throws, the catch block marks the ad step finished so readiness can
                // still be reached.
                AppApplication.initAdSdk(() -> {
                    mAdReady = true;
                    loadSplashAd();
                });
            } catch (Throwable e) {
                Log.e(TAG, "广告SDK初始化异常", e);
                mAdReady = true;
                mAdProcessFinished = true; // 标记广告处理完成
                checkAllReady();
            }
        });

        // 任务3: 广告参数与融合认证初始化
        mExecutor.execute(() -> {
            // This task sets no readiness flag, so navigation never waits on it. The slot id it
            // saves is used by loadSplashAd only if it has already been stored by then; otherwise
            // loadSplashAd uses the value stored earlier or the fixed literal.
            try {
                getLoadAdParams();
                FusionAuthManager.getInstance().preInit(getApplication());
            } catch (Throwable e) {
                Log.e(TAG, "融合认证SDK初始化异常", e);
            }
        });

        // 任务4: 版本检测
        checkVersion();
    }

    /**
     * 初始化广告相关内容
     */
    private void getLoadAdParams() {
        // Saves the splash slot id only when every level of the response is non-empty. Any gap
        // removes the key so an old id is not reused. A failed request leaves the stored value
        // unchanged.
        EasyHttp.get(this)
                .api(new AppInitializerApi())
                .request(new OnHttpListener<HttpData<AppInitializerApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<AppInitializerApi.Bean> result) {
                        if (ObjectUtil.isNotEmpty(result) &&
                                ObjectUtil.isNotEmpty(result.getData()) &&
                                ObjectUtil.isNotEmpty(result.getData().getPangle_ad_config()) &&
                                ObjectUtil.isNotEmpty(result.getData().getPangle_ad_config().getAd_slots()) &&
                                ObjectUtil.isNotEmpty(result.getData().getPangle_ad_config().getAd_slots().getSplash()) &&
                                StrUtil.isNotEmpty(result.getData().getPangle_ad_config().getAd_slots().getSplash().getSlot_id())) {
                            QuickMMKV.save("thunder_ad_id", result.getData().getPangle_ad_config().getAd_slots().getSplash().getSlot_id());
                        } else {
                            QuickMMKV.remove("thunder_ad_id");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, "初始化参数失败", e);
                    }
                });
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        // 防止 Activity 已销毁时进行网络请求
        if (isFinishing() || isDestroyed()) {
            // When the activity is already finishing, the version step is marked done instead of
            // requested, which keeps the readiness check consistent.
            mVersionChecked = true;
            checkAllReady();
            return;
        }

        EasyHttp.get(this)
                .api(new VersionApi())
                .request(new OnHttpListener<HttpData<VersionApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<VersionApi.Bean> result) {
                        parseVersionInfo(result);
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, "版本检查失败", e);
                        mVersionChecked = true;
                        checkAllReady();
                    }
                });
    }

    /**
     * 解析版本信息
     *
     * @param result 版本检查返回数据
     */
    private void parseVersionInfo(HttpData<VersionApi.Bean> result) {
        // Example: with a local version code of 10 and a remote "12", mHasNewVersion becomes true,
        // and is_forced_upgrade 1 also sets mForceUpdate. A remote "abc" converts to 0 and never
        // counts as newer. mVersionInfo is stored even when the remote version is not newer, but
        // doNavigation checks the flags first.
        try {
            if (result != null && result.getData() != null) {
                mVersionInfo = result.getData();

                int versionCode = AppConfig.getVersionCode();

                if (StrUtil.isNotEmpty(mVersionInfo.getVersion_code())) {
                    int latestVersionCode = Convert.toInt(mVersionInfo.getVersion_code(), 0);

                    if (versionCode < latestVersionCode) {
                        mHasNewVersion = true;
                        // 判断是否强制更新
                        mForceUpdate = ObjectUtil.isNotEmpty(mVersionInfo.getIs_forced_upgrade())
                                && mVersionInfo.getIs_forced_upgrade() == 1;
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "版本信息解析失败", e);
        }
        // Placed after the try block so a parse exception still completes the version step.
        mVersionChecked = true;
        checkAllReady();
    }

    /**
     * 检查所有任务是否就绪
     * 注意：mAdProcessFinished 表示广告处理流程已完成（成功加载或失败），
     * 而非等待广告显示完成
     */
    private synchronized void checkAllReady() {
        // Synchronized because callers include pool threads, network callbacks and the main
        // thread. mAdReady is not part of the condition, and a successful ad load sets
        // mAdProcessFinished without calling this method.
        if (mSdkReady && mVersionChecked && mAdProcessFinished) {
            performNavigation();
        }
    }

    /**
     * 超时处理
     */
    private void onTimeout() {
        Log.w(TAG, "启动超时，强制跳转");
        Log.w(TAG, "启动超时，强制跳转");
        // Every flag is forced so late task results cannot matter, and mNavigated still blocks a
        // second navigation.
        mSdkReady = true;
        mVersionChecked = true;
        mAdReady = true;
        mAdProcessFinished = true; // 超时也算处理完成
        performNavigation();
    }

    /**
     * 执行最终导航
     */
    private void performNavigation() {
        // Example: 250 ms after onCreate, remain = 600 - 250 = 350 ms of delay; at 900 ms elapsed,
        // remain is clamped to 0.
        if (!mNavigated.compareAndSet(false, true)) {
            return; // 只执行一次
        }

        // 确保最小启动时长
        long elapsed = System.currentTimeMillis() - mStartTime;
        long remain = Math.max(0, MIN_SPLASH_DURATION - elapsed);

        // The runnable already runs on the main looper, so runOnUiThread calls doNavigation
        // directly. A destroyed activity stops navigation here, even though mNavigated is already
        // set.
        mHandler.postDelayed(() -> {
            // 如果 Activity 正在销毁，不执行导航
            if (isFinishing() || isDestroyed()) {
                return;
            }
            runOnUiThread(this::doNavigation);
        }, remain);
    }

    /**
     * 实际执行导航逻辑
     */
    private void doNavigation() {
        // Removes the pending timeout and any other queued runnables once navigation begins.
        mHandler.removeCallbacksAndMessages(null);

        // A forced update wins over an optional one, and HomeActivity is opened only when neither
        // flag is set.
        if (mForceUpdate && mVersionInfo != null) {
            // 强制更新
            showUpdateDialog(true);
        } else if (mHasNewVersion && mVersionInfo != null) {
            // 普通更新
            showUpdateDialog(false);
        } else {
            goHome();
        }
    }

    /**
     * 显示更新弹窗
     *
     * @param forceUpdate 是否强制更新
     */
    private void showUpdateDialog(boolean forceUpdate) {
        // 防止 Activity 已销毁时显示弹窗导致崩溃
        if (isFinishing() || isDestroyed() || mVersionInfo == null) {
            goHome();
            return;
        }

        // With a forced update no dismiss listener is added, so the app stays on the splash behind
        // the dialog; an optional update goes home when the dialog is dismissed.
        UpdateNewDialog.Builder builder = new UpdateNewDialog.Builder(this)
                .setVersionName(mVersionInfo.getVersion_name())
                .setForceUpdate(forceUpdate)
                .setUpdateLog(mVersionInfo.getVersion_desc())
                .setDownloadUrl(mVersionInfo.getPackage_path());

        // 非强制更新时，弹窗关闭后进入首页
        if (!forceUpdate) {
            builder.addOnDismissListener(dialog -> goHome());
        }

        builder.show();
    }

    /**
     * 跳转到首页
     */
    private void goHome() {
        // 防止 Activity 已销毁时 startActivity 导致异常
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Finishing the splash means back from home does not return to it, and the fade pair
        // replaces the default transition.
        HomeActivity.start(this);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // 前置检查，防止无效操作
        if (isFinishing() || isDestroyed()) {
            // Claims navigation through performNavigation; the posted runnable then returns
            // because the activity is finishing.
            performNavigation();
            return;
        }

        // The requested image size is the screen width by the real display height, which includes
        // areas normally taken by system bars.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        int width = UIUtils.getScreenWidthInPx(SplashActivity.this);
        int height = dm.heightPixels;

        String slotIdRe;
        // Uses the slot id saved by getLoadAdParams when it is present and non-empty; the else
        // branch is identical except that it uses a fixed code id literal.
        if (QuickMMKV.has("thunder_ad_id") && StrUtil.isNotEmpty(QuickMMKV.get("thunder_ad_id"))) {
            slotIdRe = QuickMMKV.get("thunder_ad_id");
            AdSlot slotRe = new AdSlot.Builder()
                    .setCodeId(slotIdRe)
                    .setImageAcceptedSize(width, height)
                    .setMediationAdSlot(new MediationAdSlot.Builder().build())
                    .build();

            ttAdNative.loadSplashAd(slotRe, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashLoadSuccess(CSJSplashAd ad) {
                    // 再次检查 Activity 状态（回调可能在广告 SDK 延迟后执行）
                    if (isFinishing() || isDestroyed()) {

                        // Returns without marking the ad step done, so only the timeout or another
                        // path can navigate.
                        return;
                    }
                    // 标记广告处理完成
                    mAdProcessFinished = true;
                    // The ad step is marked finished but checkAllReady is not called here.
                    // Navigation comes from the ad's close callback, the timeout, or a later
                    // checkAllReady from another task, which can navigate while the ad is still
                    // showing.
                    View splashView = ad.getSplashView();
                    if (splashView != null && mAdContainer != null) {
                        // 1. 清理广告View可能存在的旧父容器
                        UIUtils.removeFromParent(splashView);
                        // 2. 清理广告容器中可能存在的旧广告视图
                        mAdContainer.removeAllViews();
                        // 3. 设置广告View的布局参数：使用MATCH_PARENT填充容器
                        splashView.setLayoutParams(
                                new android.widget.FrameLayout.LayoutParams(
                                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                                )
                        );
                        // Stretches the ad view 10% wider than the container, cropping equal
                        // slivers at both sides.
                        splashView.setScaleX(1.1f);
                        // 4. 将广告View添加到广告容器中
                        mAdContainer.addView(splashView);
                        // 5. 设置广告容器可见，确保广告展示
                        mAdContainer.setVisibility(View.VISIBLE);
                        // 6. 刷新广告容器布局
                        mAdContainer.requestLayout();
                    }


                    ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        @Override
                        public void onSplashAdShow(CSJSplashAd ad) {
                            Log.d(TAG, "广告展示成功");
                        }

                        @Override
                        public void onSplashAdClick(CSJSplashAd ad) {
                            Log.d(TAG, "广告被点击");
                        }

                        @Override
                        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                            Log.d(TAG, "广告关闭");
                            // Closing the ad calls performNavigation directly, skipping the
                            // readiness check, so the update flags are used as they are at that
                            // moment.
                            performNavigation();
                        }
                    });
                }

                @Override
                public void onSplashLoadFail(CSJAdError error) {
                    // Load failure completes the ad step and rechecks readiness, so the launch
                    // continues without an ad.
                    Log.e(TAG, "开屏广告加载失败: " + error.getMsg());
                    // 标记广告处理完成（失败也算完成）
                    mAdProcessFinished = true;
                    checkAllReady();
                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd ad) {
                    Log.d(TAG, "开屏广告渲染成功");
                }

                @Override
                public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                    // Render failure is handled like load failure: the ad step is done and
                    // readiness is rechecked.
                    Log.e(TAG, "开屏广告渲染失败: " + error.getMsg());
                    // 标记广告处理完成（失败也算完成）
                    mAdProcessFinished = true;
                    checkAllReady();
                }
            }, AD_DISPLAY_DURATION);
        } else {
            // With no stored id, the request uses this fixed code id.
            slotIdRe = "YOUR_SPLASH_SLOT_ID";
            AdSlot slotRe = new AdSlot.Builder()
                    .setCodeId(slotIdRe)
                    .setImageAcceptedSize(width, height)
                    .setMediationAdSlot(new MediationAdSlot.Builder().build())
                    .build();

            ttAdNative.loadSplashAd(slotRe, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashLoadSuccess(CSJSplashAd ad) {
                    // 再次检查 Activity 状态（回调可能在广告 SDK 延迟后执行）
                    if (isFinishing() || isDestroyed()) {

                        return;
                    }
                    // 标记广告处理完成
                    mAdProcessFinished = true;
                    View splashView = ad.getSplashView();
                    if (splashView != null && mAdContainer != null) {
                        // 1. 清理广告View可能存在的旧父容器
                        UIUtils.removeFromParent(splashView);
                        // 2. 清理广告容器中可能存在的旧广告视图
                        mAdContainer.removeAllViews();
                        // 3. 设置广告View的布局参数：使用MATCH_PARENT填充容器
                        splashView.setLayoutParams(
                                new android.widget.FrameLayout.LayoutParams(
                                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                                )
                        );
                        splashView.setScaleX(1.1f);
                        // 4. 将广告View添加到广告容器中
                        mAdContainer.addView(splashView);
                        // 5. 设置广告容器可见，确保广告展示
                        mAdContainer.setVisibility(View.VISIBLE);
                        // 6. 刷新广告容器布局
                        mAdContainer.requestLayout();
                    }


                    ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        @Override
                        public void onSplashAdShow(CSJSplashAd ad) {
                            Log.d(TAG, "广告展示成功");
                        }

                        @Override
                        public void onSplashAdClick(CSJSplashAd ad) {
                            Log.d(TAG, "广告被点击");
                        }

                        @Override
                        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                            Log.d(TAG, "广告关闭");
                            performNavigation();
                        }
                    });
                }

                @Override
                public void onSplashLoadFail(CSJAdError error) {
                    // Same failure handling as the stored-id branch.
                    Log.e(TAG, "开屏广告加载失败: " + error.getMsg());
                    // 标记广告处理完成（失败也算完成）
                    mAdProcessFinished = true;
                    checkAllReady();
                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd ad) {
                    Log.d(TAG, "开屏广告渲染成功");
                }

                @Override
                public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                    // Same render-failure handling as the stored-id branch.
                    Log.e(TAG, "开屏广告渲染失败: " + error.getMsg());
                    // 标记广告处理完成（失败也算完成）
                    mAdProcessFinished = true;
                    checkAllReady();
                }
            }, AD_DISPLAY_DURATION);
        }


    }

    /**
     * Empty override: back presses are ignored for the whole splash phase.
     */
    @Override
    public void onBackPressed() {
        // 启动阶段禁止返回
    }

    @Override
    protected void onDestroy() {
        // Removes the timeout and delayed navigation, interrupts pool tasks that are still
        // running, and dismisses an open privacy dialog so it does not outlive the activity.
        super.onDestroy();
        // 清理所有资源
        mHandler.removeCallbacksAndMessages(null);
        if (mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdownNow();
        }
        // 关闭隐私弹窗
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            mPrivacyDialog.dismiss();
        }
    }
}
