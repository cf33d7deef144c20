/*
 * Runs a one-click phone-number login flow with a fallback to the app's own phone login page. An
 * auth token for the fusion SDK is fetched from the app server; preInit can prefetch it, and it is
 * cached with an expiry. quickLogin starts a 2500 ms budget timer, finds a token, initializes the
 * SDK, and on auth success opens a customized number-verification page. A verified SDK token is
 * then exchanged at the server for the app's login token, which is persisted before navigating to
 * the home or invite-code screen. Many failure, timeout and SMS paths go through
 * fallbackToOwnPhoneLogin, and the shared atomic flags, posted on the main-thread Handler, keep
 * repeated callbacks from acting twice.
 */
package com.hjq.demo.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alicom.fusion.auth.AlicomFusionAuthCallBack;
import com.alicom.fusion.auth.AlicomFusionAuthUICallBack;
import com.alicom.fusion.auth.AlicomFusionBusiness;
import com.alicom.fusion.auth.HalfWayVerifyResult;
import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.numberauth.FusionNumberAuthModel;
import com.alicom.fusion.auth.smsauth.AlicomFusionVerifyCodeView;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;
import com.alicom.fusion.auth.upsms.AlicomFusionUpSMSView;
import com.hjq.demo.R;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.http.api.GetFusionAuthTokenApi;
import com.hjq.demo.http.api.OneClickLoginApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.LoginInviteCodeActivity;
import com.hjq.demo.ui.activity.LoginPhoneActivity;
import com.hjq.demo.ui.fragment.MyMine1Fragment;
import com.hjq.demo.util.AppSignUtils;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 阿里云号码认证融合版管理类
 */
public class FusionAuthManager {

    private static final String TAG = "FusionAuthManager";

    /**
     * Passed to initWithToken in doInitializeSDK when the SDK instance is initialized.
     */
    private static final String SCENE_CODE = "YOUR_SCENE_CODE";
    /**
     * Passed to startSceneWithTemplateId when the verification page is opened.
     */
    private static final String TEMPLATE_ID = "100001";

    // ====== 超时/重试参数 ======
    private static final long USER_TRIGGER_TOTAL_BUDGET_MS = 2500L;   // 用户触发总预算兜底
    /**
     * The wait runs on a background thread inside the 2500 ms total budget. If it uses the full
     * 1200 ms, about 1300 ms remain for the token fetch and SDK auth before the budget timer falls
     * back.
     */
    private static final long USER_TRIGGER_WAIT_PREFETCH_MS = 1200L;  // 用户触发时等待预取

    /**
     * A user-triggered attempt normally reaches the 2500 ms budget timer first, while that timer
     * is still pending. The budget timer falls back and cancels this timeout, so this timeout
     * mainly matters when the budget timer has already been cancelled.
     */
    private static final long SDK_INIT_TIMEOUT_MS = 5000L;
    /**
     * The scene timeout only logs a warning. The number-page UI callback cancels it.
     */
    private static final long SCENE_START_TIMEOUT_MS = 6000L;
    /**
     * This is the upper bound that fetchTokenSyncSafe blocks the SDK's calling thread. When it
     * elapses the method returns null and the SDK receives an empty token.
     */
    private static final long TOKEN_FETCH_TIMEOUT_MS = 2500L; // 同步获取 Token 的等待上限

    /**
     * Used only by handleTokenFetchFailed. A value of 2 allows up to three fetch attempts in
     * total: failures 1 and 2 schedule a retry, and failure 3 gives up.
     */
    private static final int MAX_TOKEN_RETRY = 2;
    /**
     * One extra run of startInitialization is allowed. The counter is shared by the init timeout,
     * init exception and token-auth-failure paths, so a retry spent by one of them is not
     * available to the others.
     */
    private static final int MAX_INIT_RETRY = 1;
    private static final long RETRY_DELAY_MS = 500L;
    /**
     * 900 s is requested from the server and is also the local cache lifetime passed to
     * cacheToken.
     */
    private static final int TOKEN_DURATION_SECONDS = 15 * 60;
    /**
     * isTokenUsable stops accepting a token this long before its expiry. A 900 s token is
     * therefore reused for at most 840 s after it was cached.
     */
    private static final long TOKEN_EXPIRE_BUFFER_MS = 60 * 1000L;

    /**
     * fallbackToOwnPhoneLogin waits this long after closing the SDK page before it starts
     * LoginPhoneActivity.
     */
    private static final long FALLBACK_DELAY_MS = 50L;
    /**
     * Both post-login navigation methods wait this long before they act.
     */
    private static final long NAVIGATE_DELAY_MS = 100L;

    /**
     * Written under the class lock and read without it in getInstance. The volatile modifier lets
     * other threads see a fully constructed instance.
     */
    private static volatile FusionAuthManager sInstance;

    /**
     * Set by preInit, ensureAppInit or quickLoginFromContext, whichever runs first. Every Intent
     * and SDK init uses this context.
     */
    private Application mApplication;
    /**
     * An application-scoped LifecycleOwner for HTTP requests that must not depend on a screen. It
     * is recreated on demand after destroy().
     */
    private AppLifecycleOwner mAppLifecycleOwner;

    // ====== 线程安全的状态标志 ======
    private final AtomicBoolean mIsSDKReady = new AtomicBoolean(false);
    /**
     * Set only inside the main-thread runnable of startLoginScene. It is cleared by the many end,
     * fallback and close paths, and while it is set, quickLogin and startLoginScene refuse to
     * start another scene.
     */
    private final AtomicBoolean mIsSceneRunning = new AtomicBoolean(false);
    /**
     * Set by destroy() and cleared by reset() and by each quickLogin. SDK and HTTP callbacks check
     * it so that late results after destroy() do nothing or only fall back.
     */
    private final AtomicBoolean mIsDestroyed = new AtomicBoolean(false);
    /**
     * Claimed by compareAndSet in startInitialization so that only one initialization runs at a
     * time. Every success, failure, retry and fallback path releases it.
     */
    private final AtomicBoolean mIsInitializing = new AtomicBoolean(false);
    /**
     * Held for the whole time of a fetchTokenWithRetry or fetchTokenOnceAndInit request. While it
     * is held, a second fetch request returns without doing anything.
     */
    private final AtomicBoolean mIsTokenFetching = new AtomicBoolean(false);
    /**
     * Set after SDK verification succeeds and kept until the navigation or teardown finishes.
     * While it is set, canQuickLogin refuses a new attempt.
     */
    private final AtomicBoolean mIsNavigating = new AtomicBoolean(false);
    /**
     * Set in onVerifySuccess before the server responds and set again once the server token is
     * saved. quickLogin and quickLoginFromContext then report success at once.
     */
    private final AtomicBoolean mLoginSuccessful = new AtomicBoolean(false);
    /**
     * Makes preInit a one-time operation for the process.
     */
    private final AtomicBoolean mIsPreInitStarted = new AtomicBoolean(false);
    /**
     * Allows one fallback per attempt. It is cleared at the start of each quickLogin and by reset,
     * and handleOtherLoginClick sets it to block later automatic fallbacks.
     */
    private final AtomicBoolean mHasFallback = new AtomicBoolean(false);

    // ====== 重试计数器 ======
    private final AtomicInteger mTokenRetryCount = new AtomicInteger(0);
    /**
     * Starts at 0 for each attempt and is reset after onSDKTokenAuthSuccess. It is compared
     * against MAX_INIT_RETRY.
     */
    private final AtomicInteger mInitRetryCount = new AtomicInteger(0);

    // ====== Token 缓存 ======
    private final AtomicReference<String> mCachedToken = new AtomicReference<>(null);
    /**
     * Absolute expiry time in epoch milliseconds. A value of 0 means no token is cached. It is
     * read and written under mTokenLock together with mCachedToken.
     */
    private volatile long mTokenExpireTime = 0;
    /**
     * Guards the token and expiry pair so that a reader never combines a new token with an old
     * expiry time.
     */
    private final Object mTokenLock = new Object();

    // ====== 预获取相关 ======
    private volatile CountDownLatch mPrefetchLatch;

    // ====== SDK 实例 ======
    private volatile AlicomFusionBusiness mAlicomFusionBusiness;

    // ====== 当前Activity弱引用 ======
    private WeakReference<Activity> mActivityRef;

    /**
     * Main-looper Handler that carries every timer, retry delay, navigation delay and posted HTTP
     * start. removeCallbacks on it is how the timeouts are cancelled.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each of these three runnables is kept in a field so that its cancel method can remove
     * exactly that posted instance and then set the field to null.
     */
    private Runnable mInitTimeoutRunnable;
    private Runnable mSceneTimeoutRunnable;
    private Runnable mUserTriggerTimeoutRunnable;

    /**
     * Receives the end result of a quickLogin attempt. It is replaced on each quickLogin call and
     * cleared by destroy.
     */
    private OnQuickLoginListener mQuickLoginListener;
    /**
     * Optional listener for finer SDK stages. It is set only through setLoginResultListener.
     */
    private OnLoginResultListener mLoginResultListener;

    /**
     * The package name and signing signature are sent with every auth-token request.
     */
    private String mPackageName;
    private String mPackageSign;

    // ====== 记录用户触发开始时间 ======
    private volatile long mUserTriggerStartMs = 0L;

    private FusionAuthManager() {
    }

    /**
     * Double-checked locking. The first null check avoids taking the lock once the instance
     * exists, and the second check stops two threads from each creating one.
     */
    public static FusionAuthManager getInstance() {
        if (sInstance == null) {
            synchronized (FusionAuthManager.class) {
                if (sInstance == null) {
                    sInstance = new FusionAuthManager();
                }
            }
        }
        return sInstance;
    }

    // ==================== 工具方法 ====================

    private boolean isOneClickLoginSupported() {
        // Without an Application, none of the system services below can be queried, so the check
        // fails early.
        if (mApplication == null) {
            return false;
        }

        if (!hasSIMCard()) {
            Log.w(TAG, "No SIM card detected");
            return false;
        }

        if (!hasNetworkConnection()) {
            Log.w(TAG, "No network available");
            return false;
        }
        // Only an active mobile-data connection counts, so a device on Wi-Fi goes to the
        // phone-login fallback even though it has network access.
        if (!hasCellularConnection()) {
            Log.w(TAG, "No cellular network, skip one-click login");
            return false;
        }

        return true;
    }

    /**
     * Only SIM_STATE_READY counts as present. If querying the state throws, the card is assumed
     * present, so an error does not block one-click login.
     */
    private boolean hasSIMCard() {
        try {
            TelephonyManager tm = (TelephonyManager) mApplication.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return false;
            }
            int simState = tm.getSimState();
            return simState == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            Log.w(TAG, "Check SIM card error:  " + e.getMessage());
            return true;
        }
    }

    /**
     * A connected active network of any type passes. If querying it throws, the method returns
     * true, which lets the later cellular check decide.
     */
    private boolean hasNetworkConnection() {
        try {
            ConnectivityManager cm = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return true;
        }
    }

    // ==================== Token缓存管理 ====================

    private boolean isTokenUsable() {
        // The emptiness check runs before taking the lock as a fast path. The expiry comparison
        // runs under mTokenLock. Example: a token cached at t=0 for 900 s expires at 900000 ms and
        // is usable only while now is below 840000 ms.
        if (StrUtil.isEmpty(mCachedToken.get())) {
            return false;
        }
        synchronized (mTokenLock) {
            if (mTokenExpireTime <= 0) return false;
            return System.currentTimeMillis() < (mTokenExpireTime - TOKEN_EXPIRE_BUFFER_MS);
        }
    }

    /**
     * Returns null when the token is missing or inside the 60 s expiry buffer, so callers can use
     * a single emptiness test.
     */
    private String getUsableToken() {
        return isTokenUsable() ? mCachedToken.get() : null;
    }

    /**
     * An empty token is ignored, so an earlier cached token stays in place. The multiplication by
     * 1000L is done in long arithmetic, so 900 becomes 900000 ms without int overflow.
     */
    private void cacheToken(String token, int durationSeconds) {
        if (StrUtil.isEmpty(token)) {
            return;
        }
        synchronized (mTokenLock) {
            mCachedToken.set(token);
            mTokenExpireTime = System.currentTimeMillis() + (durationSeconds * 1000L);
            Log.d(TAG, "Token cached, expires in " + durationSeconds + "s");
        }
    }

    /**
     * Called after a successful server login, after logout, on destroy, and before init retries,
     * so the next initialization fetches a fresh token.
     */
    private void clearTokenCache() {
        synchronized (mTokenLock) {
            mCachedToken.set(null);
            mTokenExpireTime = 0;
        }
    }

    /**
     * Looks only at the persisted auth_token that handleLoginResult saves; the in-memory flags
     * play no part.
     */
    public static boolean isUserLoggedIn() {
        return QuickMMKV.has("auth_token") &&
                StrUtil.isNotEmpty(QuickMMKV.get("auth_token"));
    }

    // ==================== 生命周期 ====================

    public void preInit(Application application) {
        // Only the first call does any work; later calls are ignored even if they pass a different
        // Application.
        if (!mIsPreInitStarted.compareAndSet(false, true)) {
            return;
        }
        this.mApplication = application;
        this.mPackageName = AppSignUtils.getPackageName(mApplication);
        this.mPackageSign = AppSignUtils.getPackageSign(mApplication);

        if (mAppLifecycleOwner == null) {
            mAppLifecycleOwner = new AppLifecycleOwner();
        }

        // A logged-in user does not need a fusion token, so no prefetch request is sent.
        if (!isUserLoggedIn()) {
            startPrefetchToken();
        }

        Log.d(TAG, "preInit completed");
    }

    /**
     * Creates the latch before posting, so a quickLogin that arrives in the meantime sees a
     * prefetch in progress and can wait on it. Every outcome, including an empty response,
     * releases the latch.
     */
    private void startPrefetchToken() {
        if (isTokenUsable()) {
            Log.d(TAG, "Token already available, skip prefetch");
            return;
        }

        // With no network no latch is created, so startInitialization skips the wait and goes
        // straight to fetchTokenOnceAndInit.
        if (!hasNetworkConnection()) {
            Log.w(TAG, "No network for prefetch");
            return;
        }

        mPrefetchLatch = new CountDownLatch(1);

        // The request is issued from the main thread with the application-scoped owner, so it does
        // not depend on any Activity.
        mMainHandler.post(() -> {
            LifecycleOwner lifecycleOwner = ensureLifecycleOwner();
            if (lifecycleOwner == null) {
                releasePrefetchLatch();
                return;
            }

            Log.d(TAG, "Starting token prefetch.. .");
            EasyHttp.get(lifecycleOwner)
                    .api(new GetFusionAuthTokenApi()
                            .setPackageName(mPackageName)
                            .setPackageSign(mPackageSign)
                            .setDurationSeconds(TOKEN_DURATION_SECONDS))
                    .request(new OnHttpListener<HttpData<GetFusionAuthTokenApi.Bean>>() {
                        @Override
                        public void onSucceed(HttpData<GetFusionAuthTokenApi.Bean> result) {
                            // An empty body is not cached but still releases the latch. A waiter
                            // then finds no usable token and issues its own fetch.
                            if (result != null && result.getData() != null && StrUtil.isNotEmpty(result.getData().getAuthToken())) {
                                cacheToken(result.getData().getAuthToken(), TOKEN_DURATION_SECONDS);
                                Log.d(TAG, "Token prefetch succeeded");
                            }
                            releasePrefetchLatch();
                        }

                        @Override
                        public void onFail(Exception e) {
                            Log.w(TAG, "Token prefetch failed: " + e.getMessage());
                            releasePrefetchLatch();
                        }
                    });
        });
    }

    /**
     * Reads the field into a local first, so a latch replaced by a new prefetch is not counted
     * down by mistake after the null check.
     */
    private void releasePrefetchLatch() {
        CountDownLatch latch = mPrefetchLatch;
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Blocks the calling thread for at most timeoutMs. It returns at once if no prefetch was
     * started or the latch is already released. An interrupt ends the wait early and the thread's
     * interrupt flag is restored.
     */
    private void waitForPrefetchToken(long timeoutMs) {
        CountDownLatch latch = mPrefetchLatch;
        if (latch == null || latch.getCount() <= 0) return;

        try {
            Log.d(TAG, "Waiting for prefetch token...");
            latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.w(TAG, "Wait for prefetch interrupted");
            Thread.currentThread().interrupt();
        }
    }

    // ==================== 核心登录方法 ====================

    public void quickLogin(Activity activity, OnQuickLoginListener listener) {

        // The method re-dispatches itself to the main thread. Every later state change therefore
        // happens on one thread, which is also the thread that runs the timers and SDK UI.
        if (!isMainThread()) {
            runOnMainThreadAsync(() -> quickLogin(activity, listener));
            return;
        }


        // Both early-success paths call the listener directly on the main thread and do not start
        // any timer.
        if (isUserLoggedIn()) {
            Log.d(TAG, "User already logged in");
            if (listener != null) listener.onLoginSuccess();
            return;
        }
        // mLoginSuccessful stays true until onUserLogout, destroy, reset or a failed server login,
        // so repeat calls report success without starting a scene.
        if (mLoginSuccessful.get()) {
            Log.d(TAG, "Login just succeeded");
            if (listener != null) listener.onLoginSuccess();
            return;
        }

        Log.d(TAG, "quickLogin called");
        // Clears the per-attempt retry counters and the fallback and navigation flags before a new
        // attempt. It does not touch the running-scene or initializing flags.
        resetLoginState();

        // 确保 Application 与生命周期持有者可用
        ensureAppInit(activity);

        // The listener and Activity are stored before the busy checks, so a repeated call during a
        // running scene or initialization replaces the listener that will receive the result.
        mQuickLoginListener = listener;
        mActivityRef = new WeakReference<>(activity);

        // Clearing the destroyed flag lets the singleton be used again after an earlier destroy().
        mIsDestroyed.set(false);
        mHasFallback.set(false);

        // These two busy cases return without notifying the listener. The run already in progress
        // will report its result to the listener stored just above.
        if (mIsSceneRunning.get()) {
            Log.d(TAG, "Scene already running");
            return;
        }

        if (mIsInitializing.get()) {
            Log.d(TAG, "SDK is initializing");
            return;
        }

        // This fallback happens before the budget timer starts, so no timer is left pending.
        if (!isOneClickLoginSupported()) {
            Log.w(TAG, "One-click login not supported, fallback to phone login");
            fallbackToOwnPhoneLogin("环境不支持一键登录");
            return;
        }

        // 启动总预算定时器，超时后兜底到手机号登录
        startUserTriggerBudgetTimer();

        // From here the flow continues through callbacks: token, then initWithToken, then
        // onSDKTokenAuthSuccess, then startLoginScene. The budget timer falls back if that chain
        // has not reached auth success within 2500 ms.
        startInitialization(activity);
    }

    /**
     * Entry point for callers without an Activity. It fills in the Application and package data if
     * preInit never ran, then delegates to quickLogin with the top Activity.
     */
    public void quickLoginFromContext(Context context, OnQuickLoginListener listener) {
        if (!isMainThread()) {
            runOnMainThreadAsync(() -> quickLoginFromContext(context, listener));
            return;
        }

        if (isUserLoggedIn()) {
            Log.d(TAG, "User already logged in");
            if (listener != null) listener.onLoginSuccess();
            return;
        }

        if (mLoginSuccessful.get()) {
            if (listener != null) listener.onLoginSuccess();
            return;
        }

        if (mApplication == null) {
            mApplication = (Application) context.getApplicationContext();
            mPackageName = AppSignUtils.getPackageName(mApplication);
            mPackageSign = AppSignUtils.getPackageSign(mApplication);
        }

        // The top Activity comes from the app's ActivityManager singleton, and any exception there
        // is treated as having no Activity.
        Activity activity = findTopActivity();
        if (isActivityValid(activity)) {
            quickLogin(activity, listener);
        } else {
            Log.w(TAG, "No valid activity, fallback to phone login");
            // The flag is cleared so that a fallback left over from an earlier attempt does not
            // suppress this one. The listener hears a cancel, not a failure, after the phone page
            // is scheduled.
            mHasFallback.set(false);
            fallbackToOwnPhoneLogin("无有效Activity");
            if (listener != null) listener.onLoginCanceled();
        }
    }

    /**
     * Resets only the per-attempt fields. The SDK instance, the token cache and the scene and
     * initializing flags are left unchanged.
     */
    private void resetLoginState() {
        mIsNavigating.set(false);
        mTokenRetryCount.set(0);
        mInitRetryCount.set(0);
        mHasFallback.set(false);
    }

    /**
     * 用户退出：清空登录态、重置内部状态并重新预取 token
     */
    public void onUserLogout() {
        // The order matters: reset() clears the destroyed and busy flags before
        // startPrefetchToken, so the new prefetch is not treated as a late callback after destroy.
        Log.d(TAG, "onUserLogout called");
        mLoginSuccessful.set(false);
        clearTokenCache();
        reset();
        startPrefetchToken();
    }

    // ==================== 初始化流程 ====================

    private void ensureAppInit(Activity activity) {
        // A fallback for calls that skipped preInit. The Application and signature data come from
        // the Activity, and a destroyed lifecycle owner is replaced.
        if (mApplication == null) {
            mApplication = activity.getApplication();
            mPackageName = AppSignUtils.getPackageName(mApplication);
            mPackageSign = AppSignUtils.getPackageSign(mApplication);
        }
        if (mAppLifecycleOwner == null || mAppLifecycleOwner.isDestroyed()) {
            mAppLifecycleOwner = new AppLifecycleOwner();
        }
    }

    /**
     * Creates a new owner when the old one is missing or destroyed, so it always returns a usable
     * RESUMED owner.
     */
    private LifecycleOwner ensureLifecycleOwner() {
        if (mAppLifecycleOwner == null || mAppLifecycleOwner.isDestroyed()) {
            mAppLifecycleOwner = new AppLifecycleOwner();
        }
        return mAppLifecycleOwner;
    }

    /**
     * Takes the token from the first of three sources that is available: a usable cached token,
     * the result of an in-flight prefetch, or a new single fetch. It then initializes the SDK on
     * the main thread.
     */
    private void startInitialization(Activity activity) {
        if (!mIsInitializing.compareAndSet(false, true)) {
            Log.d(TAG, "Already initializing");
            return;
        }
        Log.d(TAG, "startInitialization");

        // 1) 优先缓存 token
        String cachedToken = getUsableToken();
        // The cached token is used directly. This is also the path an init retry would take, which
        // is why the retry paths clear the cache first.
        if (StrUtil.isNotEmpty(cachedToken)) {
            Log.d(TAG, "Using cached token");
            runOnMainThread(() -> doInitializeSDK(cachedToken, activity));
            return;
        }

        // 2) 预取进行中：短暂等待预取结果（最多 USER_TRIGGER_WAIT_PREFETCH_MS）
        if (mPrefetchLatch != null && mPrefetchLatch.getCount() > 0) {
            // Waiting on the latch would block, so it is done on a separate thread. Both outcomes
            // hop back to the main thread to continue. Example: a prefetch that finishes after 300
            // ms continues with its token at once, while a stuck prefetch costs 1200 ms before a
            // new fetch starts.
            new Thread(() -> {
                waitForPrefetchToken(USER_TRIGGER_WAIT_PREFETCH_MS);
                String token = getUsableToken();
                if (StrUtil.isNotEmpty(token)) {
                    Log.d(TAG, "Using prefetched token");
                    runOnMainThread(() -> doInitializeSDK(token, activity));
                } else {
                    // 预取未完成/失败：异步拉取，不阻塞主线程
                    runOnMainThread(() -> fetchTokenOnceAndInit(activity));
                }
            }, "FusionAuth-WaitPrefetch").start();
            return;
        }

        // 3) 无预取：直接异步请求 token
        runOnMainThread(() -> fetchTokenOnceAndInit(activity));
    }

    /**
     * 拉取 token 并初始化 SDK，失败时最多重试 MAX_TOKEN_RETRY 次
     */
    private void fetchTokenWithRetry(Activity activity) {
        // A fetch with retries. Example with MAX_TOKEN_RETRY = 2: the log shows attempts 1/3, 2/3
        // and 3/3, and after the third failure onInitializationFailed falls back.
        if (!mIsTokenFetching.compareAndSet(false, true)) {
            Log.d(TAG, "Token is being fetched");
            return;
        }

        LifecycleOwner lifecycleOwner = getLifecycleOwner();
        if (lifecycleOwner == null) {
            mIsTokenFetching.set(false);
            onInitializationFailed("-1", "无法获取LifecycleOwner");
            return;
        }

        Log.d(TAG, "Fetching token, attempt " + (mTokenRetryCount.get() + 1) + "/" + (MAX_TOKEN_RETRY + 1));

        EasyHttp.get(lifecycleOwner)
                .api(new GetFusionAuthTokenApi()
                        .setPackageName(mPackageName)
                        .setPackageSign(mPackageSign)
                        .setDurationSeconds(TOKEN_DURATION_SECONDS))
                .request(new OnHttpListener<HttpData<GetFusionAuthTokenApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<GetFusionAuthTokenApi.Bean> result) {
                        mIsTokenFetching.set(false);
                        // A response that arrives after destroy() still goes through the failure
                        // path, which clears the initializing flag.
                        if (mIsDestroyed.get()) {
                            onInitializationFailed("-1", "已销毁");
                            return;
                        }

                        if (result != null && result.getData() != null && StrUtil.isNotEmpty(result.getData().getAuthToken())) {
                            String token = result.getData().getAuthToken();
                            cacheToken(token, TOKEN_DURATION_SECONDS);
                            mTokenRetryCount.set(0);
                            Log.d(TAG, "Token fetch succeeded");
                            doInitializeSDK(token, activity);
                        } else {
                            handleTokenFetchFailed(activity, "返回数据为空");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        mIsTokenFetching.set(false);
                        Log.e(TAG, "Token fetch failed: " + e.getMessage());
                        if (!mIsDestroyed.get()) {
                            handleTokenFetchFailed(activity, e.getMessage());
                        }
                    }
                });
    }

    /**
     * incrementAndGet gives the failure number, so failures 1 and 2 retry after 500 ms and failure
     * 3 gives up. A retry is also dropped if the manager was destroyed or the Activity has
     * finished.
     */
    private void handleTokenFetchFailed(Activity activity, String error) {
        int retryCount = mTokenRetryCount.incrementAndGet();
        if (retryCount <= MAX_TOKEN_RETRY && !mIsDestroyed.get() && isActivityValid(activity)) {
            Log.d(TAG, "Retrying token fetch, attempt " + (retryCount + 1));
            // The fetching flag is cleared again inside the delayed runnable, because
            // fetchTokenWithRetry claims it with compareAndSet and would otherwise return without
            // fetching.
            mMainHandler.postDelayed(() -> {
                mIsTokenFetching.set(false);
                fetchTokenWithRetry(activity);
            }, RETRY_DELAY_MS);
        } else {
            Log.e(TAG, "Token fetch failed after " + retryCount + " attempts");
            onInitializationFailed("-1", "获取Token失败:  " + error);
        }
    }

    /**
     * Must run on the main thread. The instance is reused across attempts, and its old callback is
     * detached before it is initialized again. The init timeout is posted only after initWithToken
     * returns, and any exception goes to handleInitError.
     */
    private void doInitializeSDK(String token, Activity activity) {
        if (mIsDestroyed.get()) {
            onInitializationFailed("-1", "已销毁");
            return;
        }
        if (!isActivityValid(activity)) {
            onInitializationFailed("-1", "Activity已销毁");
            return;
        }
        if (StrUtil.isEmpty(token)) {
            onInitializationFailed("-1", "Token为空");
            return;
        }

        try {
            Log.d(TAG, "doInitializeSDK:  Creating SDK instance.. .");

            // The instance is created lazily. It is nulled by closeSceneSafelyInternal and
            // destroySDKInstanceSafely, so each attempt after a close or a fallback builds a new
            // one.
            if (mAlicomFusionBusiness == null) {
                mAlicomFusionBusiness = new AlicomFusionBusiness();
                mAlicomFusionBusiness.setAllPageOrientation(0);
            } else {
                try {
                    mAlicomFusionBusiness.setAlicomFusionAuthCallBack(null);
                } catch (Throwable ignore) {
                }
            }

            mAlicomFusionBusiness.setAllPageOrientation(0);

            AlicomFusionAuthToken sdkToken = new AlicomFusionAuthToken();
            sdkToken.setAuthToken(token);

            Log.d(TAG, "Calling initWithToken");
            mAlicomFusionBusiness.initWithToken(mApplication, SCENE_CODE, sdkToken);
            mAlicomFusionBusiness.setAlicomFusionAuthCallBack(mFusionCallback);

            cancelInitTimeout();
            // The runnable checks that initialization is still running and the SDK is not ready. A
            // late fire after onSDKTokenAuthSuccess or a fallback therefore does nothing, even if
            // removeCallbacks missed it.
            mInitTimeoutRunnable = () -> {
                if (mIsInitializing.get() && !mIsSDKReady.get() && !mIsDestroyed.get()) {
                    Log.w(TAG, "SDK init timeout");
                    handleInitTimeout(activity);
                }
            };
            mMainHandler.postDelayed(mInitTimeoutRunnable, SDK_INIT_TIMEOUT_MS);

        } catch (Exception e) {
            Log.e(TAG, "doInitializeSDK error: " + e.getMessage(), e);
            handleInitError(activity, e.getMessage());
        }
    }

    /**
     * Example with MAX_INIT_RETRY = 1: the first timeout gives a count of 1, which clears the
     * cache and retries after 500 ms. The second gives a count of 2, which marks the SDK ready and
     * tries the scene anyway.
     */
    private void handleInitTimeout(Activity activity) {
        int retryCount = mInitRetryCount.incrementAndGet();
        if (retryCount <= MAX_INIT_RETRY && !mIsDestroyed.get() && isActivityValid(activity)) {
            Log.d(TAG, "Retrying SDK init, attempt " + (retryCount + 1));
            // The cached token may be the cause of the failure. Clearing it makes
            // startInitialization fetch a new one instead of reusing it.
            clearTokenCache();
            mIsInitializing.set(false);
            mMainHandler.postDelayed(() -> startInitialization(activity), RETRY_DELAY_MS);
        } else {
            Log.d(TAG, "SDK init timeout, trying to start scene anyway");
            mIsSDKReady.set(true);
            mIsInitializing.set(false);
            if (isActivityValid(activity)) {
                startLoginScene(activity);
            } else {
                fallbackToOwnPhoneLogin("Activity已销毁");
            }
        }
    }

    /**
     * Same retry budget as the timeout path. It also destroys the SDK instance, so the next
     * doInitializeSDK builds a new one. When retries run out it falls back instead of trying the
     * scene.
     */
    private void handleInitError(Activity activity, String error) {
        int retryCount = mInitRetryCount.incrementAndGet();
        if (retryCount <= MAX_INIT_RETRY && !mIsDestroyed.get() && isActivityValid(activity)) {
            Log.d(TAG, "Retrying after init error, attempt " + (retryCount + 1));
            clearTokenCache();
            mIsInitializing.set(false);
            destroySDKInstanceSafely();
            mMainHandler.postDelayed(() -> startInitialization(activity), RETRY_DELAY_MS);
        } else {
            onInitializationFailed("-1", "SDK初始化异常: " + error);
        }
    }

    /**
     * The callback is detached before destory so that the instance cannot call back into this
     * manager while it is being torn down. Each step catches its own exception, so a failing
     * detach does not skip the teardown.
     */
    private void destroySDKInstanceSafely() {
        if (mAlicomFusionBusiness != null) {
            try {
                mAlicomFusionBusiness.setAlicomFusionAuthCallBack(null);
            } catch (Exception ignore) {
            }

            try {
                mAlicomFusionBusiness.destory();
            } catch (Exception e) {
                Log.w(TAG, "Destroy old instance error: " + e.getMessage());
            }
            mAlicomFusionBusiness = null;
        }
    }

    private void cancelInitTimeout() {
        if (mInitTimeoutRunnable != null) {
            mMainHandler.removeCallbacks(mInitTimeoutRunnable);
            mInitTimeoutRunnable = null;
        }
    }

    private void cancelSceneTimeout() {
        if (mSceneTimeoutRunnable != null) {
            mMainHandler.removeCallbacks(mSceneTimeoutRunnable);
            mSceneTimeoutRunnable = null;
        }
    }

    /**
     * Common failure exit for the token-fetch and initialization stages. It clears the init state
     * and hands over to the single-use fallback.
     */
    private void onInitializationFailed(String code, String message) {
        Log.e(TAG, "onInitializationFailed: " + code + " - " + message);
        cancelInitTimeout();
        mIsInitializing.set(false);
        mIsSDKReady.set(false);
        fallbackToOwnPhoneLogin(message);
    }

    // ==================== 一键登录页面 ====================

    private void startLoginScene(Activity activity) {
        // A null SDK instance means the page was closed or initialization never finished, so the
        // attempt falls back instead of starting a scene.
        if (mIsDestroyed.get() || mAlicomFusionBusiness == null) {
            fallbackToOwnPhoneLogin("SDK未初始化");
            return;
        }

        if (mIsSceneRunning.get()) {
            Log.d(TAG, "Scene already running");
            return;
        }

        if (!isActivityValid(activity)) {
            fallbackToOwnPhoneLogin("Activity已销毁");
            return;
        }

        // mIsSceneRunning is set inside the runnable, so when the call comes from a background
        // thread the flag is set only once the main thread runs it.
        runOnMainThread(() -> {
            try {
                Log.d(TAG, "Starting login scene");
                mIsSceneRunning.set(true);
                mActivityRef = new WeakReference<>(activity);

                cancelSceneTimeout();
                // This timer is cancelled when the number page appears or when the scene ends. It
                // only logs a warning and does not fall back.
                mSceneTimeoutRunnable = () -> {
                    if (mIsSceneRunning.get() && !mHasFallback.get()) {
                        // 仅记录日志，不做兜底
                        Log.w(TAG, "Scene start timeout");
                    }
                };
                mMainHandler.postDelayed(mSceneTimeoutRunnable, SCENE_START_TIMEOUT_MS);

                // The result arrives through mUICallBack for the page and through mFusionCallback
                // for verification outcomes.
                mAlicomFusionBusiness.startSceneWithTemplateId(activity, TEMPLATE_ID, mUICallBack);

            } catch (Exception e) {
                Log.e(TAG, "startLoginScene error:  " + e.getMessage(), e);
                mIsSceneRunning.set(false);
                fallbackToOwnPhoneLogin("启动场景失败:  " + e.getMessage());
            }
        });
    }

    /**
     * Chooses the owner that scopes the HTTP request, in this order: the stored Activity if it is
     * a LifecycleOwner, then the current top Activity, then the application-scoped owner.
     */
    private LifecycleOwner getLifecycleOwner() {
        Activity activity = mActivityRef != null ? mActivityRef.get() : null;
        if (isActivityValid(activity) && activity instanceof LifecycleOwner) {
            return (LifecycleOwner) activity;
        }

        activity = findTopActivity();
        if (isActivityValid(activity) && activity instanceof LifecycleOwner) {
            return (LifecycleOwner) activity;
        }

        return ensureLifecycleOwner();
    }

    /**
     * An Activity that is finishing or destroyed counts as invalid. This blocks retries, scene
     * starts and the SDK-page navigation that needs a live host.
     */
    private boolean isActivityValid(Activity activity) {
        if (activity == null) return false;
        if (activity.isFinishing()) return false;
        // API 17+ 才有 isDestroyed
        return !activity.isDestroyed();
    }

    // ==================== UI回调实现 ====================

    private final AlicomFusionAuthUICallBack mUICallBack = new AlicomFusionAuthUICallBack() {
        // Only the number-verification page is handled here. The two SMS page callbacks below fall
        // back to the app's own phone login.
        @Override
        public void onPhoneNumberVerifyUICustomView(String s, String s1, FusionNumberAuthModel fusionNumberAuthModel) {
            Log.d(TAG, "onPhoneNumberVerifyUICustomView - 一键登录页面显示");
            cancelSceneTimeout();
            Activity activity = mActivityRef != null ? mActivityRef.get() : null;
            if (isActivityValid(activity)) {
                configureLoginUI(fusionNumberAuthModel, activity);
            }
        }

        @Override
        public void onSMSCodeVerifyUICustomView(String s, String s1, boolean b, AlicomFusionVerifyCodeView alicomFusionVerifyCodeView) {
            Log.d(TAG, "onSMSCodeVerifyUICustomView - 需要短信验证");
            fallbackToOwnPhoneLogin("需要短信验证");
        }

        @Override
        public void onSMSSendVerifyUICustomView(String s, String s1, AlicomFusionUpSMSView alicomFusionUpSMSView, String s2, String s3) {
            Log.d(TAG, "onSMSSendVerifyUICustomView - 需要发送短信");
            fallbackToOwnPhoneLogin("需要发送短信验证");
        }
    };

    // ==================== 回调实现 ====================

    private final AlicomFusionAuthCallBack mFusionCallback = new AlicomFusionAuthCallBack() {
        // The SDK uses this callback to ask for a fresh token. A cached token is returned if it is
        // still usable. Off the main thread a token is fetched synchronously within 2500 ms.
        // Otherwise the token is set to an empty string, never left null.
        @Override
        public AlicomFusionAuthToken onSDKTokenUpdate() {
            Log.d(TAG, "onSDKTokenUpdate called");
            AlicomFusionAuthToken token = new AlicomFusionAuthToken();

            try {
                String cached = mCachedToken.get();
                if (StrUtil.isNotEmpty(cached) && isTokenUsable()) {
                    Log.d(TAG, "onSDKTokenUpdate: using cached token");
                    token.setAuthToken(cached);
                    return token;
                }

                // 仅在非主线程同步拉取，避免阻塞主线程
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // The fetch is done only off the main thread, because fetchTokenSyncSafe posts
                    // its request to the main looper and waits for it.
                    Log.d(TAG, "onSDKTokenUpdate: fetching new token");
                    String newToken = fetchTokenSyncSafe();
                    if (StrUtil.isNotEmpty(newToken)) {
                        token.setAuthToken(newToken);
                        return token;
                    }
                }

                Log.w(TAG, "onSDKTokenUpdate: no token available");
                token.setAuthToken("");

            } catch (Exception e) {
                Log.e(TAG, "onSDKTokenUpdate error: " + e.getMessage(), e);
                token.setAuthToken("");
            }

            if (token.getAuthToken() == null) token.setAuthToken("");
            return token;
        }

        // Cancels both the init timeout and the budget timer before any other check, so neither
        // can fall back once authentication has succeeded.
        @Override
        public void onSDKTokenAuthSuccess() {
            Log.d(TAG, "========== onSDKTokenAuthSuccess ==========");
            cancelInitTimeout();

            // 成功后取消总预算兜底
            cancelUserTriggerBudgetTimer();

            if (mIsDestroyed.get()) {
                return;
            }

            // The retry counter is reset, so a later failure within the same attempt gets its
            // retry back.
            mIsSDKReady.set(true);
            mIsInitializing.set(false);
            mInitRetryCount.set(0);

            Activity activity = mActivityRef != null ? mActivityRef.get() : null;
            if (isActivityValid(activity)) {
                startLoginScene(activity);
            } else {
                fallbackToOwnPhoneLogin("Activity已销毁");
            }

            // The result listener is told about init success whether the scene starts or the
            // attempt falls back.
            if (mLoginResultListener != null) {
                runOnMainThread(() -> mLoginResultListener.onInitSuccess());
            }
        }

        // Unlike the timeout path, this checks with < before incrementing. With MAX_INIT_RETRY = 1
        // and a count of 0, one retry is allowed, unless a timeout or init error in this attempt
        // already used it.
        @Override
        public void onSDKTokenAuthFailure(AlicomFusionAuthToken token, AlicomFusionEvent error) {
            String errorCode = error != null ? error.errorCode : "unknown";
            String errorMsg = error != null ? error.errorMsg : "unknown error";
            Log.e(TAG, "========== onSDKTokenAuthFailure:  " + errorCode + " - " + errorMsg);

            cancelInitTimeout();
            if (mIsDestroyed.get()) return;

            mIsSDKReady.set(false);

            Activity activity = mActivityRef != null ? mActivityRef.get() : null;
            if (mInitRetryCount.get() < MAX_INIT_RETRY && isActivityValid(activity)) {
                Log.d(TAG, "Token auth failed, retrying.. .");
                clearTokenCache();
                mIsInitializing.set(false);
                mInitRetryCount.incrementAndGet();
                mMainHandler.postDelayed(() -> startInitialization(activity), RETRY_DELAY_MS);
            } else {
                fallbackToOwnPhoneLogin("Token认证失败:  " + errorMsg);
            }

            // onInitFailed is reported even when a retry is scheduled, so the listener may get it
            // more than once per attempt.
            if (mLoginResultListener != null) {
                final String code = errorCode;
                final String msg = errorMsg;
                runOnMainThread(() -> mLoginResultListener.onInitFailed(code, msg));
            }
        }

        // Returns an empty string, so no phone number is supplied to the SDK from here.
        @Override
        public String onGetPhoneNumberForVerification(String s, AlicomFusionEvent alicomFusionEvent) {
            return "";
        }

        // The SDK token passed in here is exchanged at the server by doServerLogin. Both the scene
        // timeout and the budget timer are cancelled first.
        @Override
        public void onVerifySuccess(String token, String s1, AlicomFusionEvent event) {
            Log.d(TAG, "========== onVerifySuccess ==========");
            cancelSceneTimeout();
            cancelUserTriggerBudgetTimer();

            if (mIsDestroyed.get()) return;

            // Setting the success flag before the server call makes quickLogin report success
            // while the exchange is in progress. doServerLogin clears the flag if the exchange
            // fails.
            mLoginSuccessful.set(true);

            mIsNavigating.set(true);

            doServerLogin(token);

            if (mLoginResultListener != null) {
                runOnMainThread(() -> mLoginResultListener.onLoginTokenSuccess(token));
            }
        }

        // The half-way result is always approved with true, so the SDK continues without a check
        // here.
        @Override
        public void onHalfWayVerifySuccess(String s, String s1, AlicomFusionEvent event, HalfWayVerifyResult halfWayVerifyResult) {
            Log.d(TAG, "onHalfWayVerifySuccess");
            if (halfWayVerifyResult != null) {
                halfWayVerifyResult.verifyResult(true);
            }
        }

        // Clears the scene state, falls back with the SDK message, and then reports the code and
        // message to the optional result listener.
        @Override
        public void onVerifyFailed(AlicomFusionEvent event, String verifyType) {
            String errorCode = event != null ? event.errorCode : "unknown";
            String errorMsg = event != null ? event.errorMsg : "unknown error";
            Log.e(TAG, "========== onVerifyFailed: " + errorCode + " - " + errorMsg);

            cancelSceneTimeout();
            if (mIsDestroyed.get()) return;

            mIsSceneRunning.set(false);
            mIsNavigating.set(false);

            fallbackToOwnPhoneLogin("验证失败: " + errorMsg);

            if (mLoginResultListener != null) {
                final String code = errorCode;
                final String msg = errorMsg;
                runOnMainThread(() -> mLoginResultListener.onLoginTokenFailed(code, msg));
            }
        }

        // Only clears the scene state and reports to the result listener. No fallback is started
        // and the quick-login listener is not notified.
        @Override
        public void onTemplateFinish(AlicomFusionEvent event) {
            String errorCode = event != null ? event.errorCode : "unknown";
            Log.d(TAG, "onTemplateFinish:  " + errorCode);

            mIsSceneRunning.set(false);
            mIsNavigating.set(false);
            cancelSceneTimeout();

            if (mLoginResultListener != null) {
                String errorMsg = event != null ? event.errorMsg : "";
                final String code = errorCode;
                final String msg = errorMsg;
                runOnMainThread(() -> mLoginResultListener.onSceneFinish(code, msg));
            }
        }

        // Only the codes listed in isFatalError trigger a fallback; all other events are only
        // logged.
        @Override
        public void onAuthEvent(AlicomFusionEvent event) {
            String errorCode = event != null ? event.errorCode : "";
            String errorMsg = event != null ? event.errorMsg : "";
            Log.d(TAG, "onAuthEvent: " + errorCode + " - " + errorMsg);

            if (isFatalError(errorCode)) {
                Log.w(TAG, "Fatal auth error, fallback");
                fallbackToOwnPhoneLogin("认证错误: " + errorMsg);
            }
        }

        @Override
        public void onVerifyInterrupt(AlicomFusionEvent event) {
            String errorCode = event != null ? event.errorCode : "";
            Log.d(TAG, "onVerifyInterrupt: " + errorCode);

            mIsSceneRunning.set(false);
            mIsNavigating.set(false);
            cancelSceneTimeout();

            // This code alone is reported to the quick-login listener as a cancel, with no
            // fallback and no destroyed check. Every other interrupt code falls back when the
            // manager is not destroyed.
            if ("900003".equals(errorCode)) {
                notifyQuickLoginCanceled();
            } else {
                if (mIsDestroyed.get()) {
                    return;
                }

                fallbackToOwnPhoneLogin("验证中断");

                if (mLoginResultListener != null) {
                    String errorMsg = event != null ? event.errorMsg : "";
                    final String code = errorCode;
                    final String msg = errorMsg;
                    runOnMainThread(() -> mLoginResultListener.onVerifyInterrupt(code, msg));
                }
            }
        }
    };

    /**
     * Returns true for exactly these five codes, and false for empty or any other code.
     */
    private boolean isFatalError(String errorCode) {
        if (StrUtil.isEmpty(errorCode)) return false;
        switch (errorCode) {
            case "600000":
            case "600001":
            case "600002":
            case "600004":
            case "600008":
                return true;
            default:
                return false;
        }
    }

    /**
     * Blocking the main thread here would deadlock, because the request is posted to the main
     * handler and could never run. The latch is released on success, failure and exceptions. A
     * success that arrives after the 2500 ms timeout still caches the token for later use.
     */
    private String fetchTokenSyncSafe() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "fetchTokenSyncSafe: cannot block main thread");
            return null;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<String> result = new AtomicReference<>(null);

        // The token value is passed back through the AtomicReference, so it is visible to the
        // waiting thread after latch.await returns.
        mMainHandler.post(() -> {
            LifecycleOwner lifecycleOwner = ensureLifecycleOwner();
            if (lifecycleOwner == null) {
                latch.countDown();
                return;
            }

            try {
                EasyHttp.get(lifecycleOwner)
                        .api(new GetFusionAuthTokenApi()
                                .setPackageName(mPackageName)
                                .setPackageSign(mPackageSign)
                                .setDurationSeconds(TOKEN_DURATION_SECONDS))
                        .request(new OnHttpListener<HttpData<GetFusionAuthTokenApi.Bean>>() {
                            @Override
                            public void onSucceed(HttpData<GetFusionAuthTokenApi.Bean> r) {
                                try {
                                    if (r != null && r.getData() != null && StrUtil.isNotEmpty(r.getData().getAuthToken())) {
                                        String token = r.getData().getAuthToken();
                                        result.set(token);
                                        cacheToken(token, TOKEN_DURATION_SECONDS);
                                    }
                                } finally {
                                    latch.countDown();
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                Log.e(TAG, "fetchTokenSyncSafe failed: " + e.getMessage());
                                latch.countDown();
                            }
                        });
            } catch (Exception e) {
                Log.e(TAG, "fetchTokenSyncSafe error: " + e.getMessage());
                latch.countDown();
            }
        });

        try {
            boolean ok = latch.await(TOKEN_FETCH_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (!ok) Log.w(TAG, "fetchTokenSyncSafe:  timeout");
        } catch (InterruptedException e) {
            Log.w(TAG, "fetchTokenSyncSafe:  interrupted");
            Thread.currentThread().interrupt();
        }

        // Returns null after a timeout, a failure, an empty body or an interrupt.
        return result.get();
    }

    // ==================== 服务端登录 ====================

    private void doServerLogin(String sdkToken) {
        // Exchanges the SDK verification token for the app's login token. On success the
        // processing is handed to handleLoginResult. On failure the success flag is cleared, the
        // SDK page is closed and the listener gets an error on the main thread.
        Log.d(TAG, "doServerLogin");
        LifecycleOwner lifecycleOwner = getLifecycleOwner();
        if (lifecycleOwner == null) {
            Log.e(TAG, "doServerLogin: LifecycleOwner is null");
            mIsNavigating.set(false);
            notifyQuickLoginFailed("-1", "无法获取LifecycleOwner");
            return;
        }

        EasyHttp.post(lifecycleOwner)
                .api(new OneClickLoginApi().setToken(sdkToken))
                .request(new OnHttpListener<HttpData<OneClickLoginApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<OneClickLoginApi.Bean> result) {
                        Log.d(TAG, "Server login succeed");
                        // The fusion token has been used by this point, so it is dropped and not
                        // reused for a later attempt.
                        clearTokenCache();
                        handleLoginResult(result);
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, "Server login failed: " + e.getMessage());
                        mLoginSuccessful.set(false);
                        mIsNavigating.set(false);
                        closeSceneSafelyInternal();
                        final String msg = e.getMessage();
                        runOnMainThread(() -> {
                            ToastUtils.show("登录失败，请稍后重试");
                            notifyQuickLoginFailed("-1", "登录失败:  " + msg);
                        });
                    }
                });
    }

    // ==================== 登录结果处理 ====================

    private void handleLoginResult(HttpData<OneClickLoginApi.Bean> result) {
        // An empty body or an empty token is treated like a failed request: the success flag is
        // cleared, the page is closed and the listener gets an error.
        if (ObjectUtil.isEmpty(result) || ObjectUtil.isEmpty(result.getData())) {
            Log.e(TAG, "handleLoginResult: data is null");
            mLoginSuccessful.set(false);
            mIsNavigating.set(false);
            closeSceneSafelyInternal();
            notifyQuickLoginFailed("-1", "登录返回数据为空");
            return;
        }

        if (StrUtil.isEmpty(result.getData().getToken())) {
            Log.e(TAG, "handleLoginResult: token is empty");
            mLoginSuccessful.set(false);
            mIsNavigating.set(false);
            closeSceneSafelyInternal();
            notifyQuickLoginFailed("-1", "登录Token为空");
            return;
        }

        OneClickLoginApi.Bean data = result.getData();
        String token = data.getToken();

        mLoginSuccessful.set(true);

        // Saving under auth_token makes isUserLoggedIn return true from now on. The same token is
        // added as a global EasyHttp parameter, so later requests carry it without further code.
        QuickMMKV.save("auth_token", token);
        EasyConfig.getInstance().addParam("token", token);
        Log.d(TAG, "Auth token saved");

        // Member info is saved as a JSON string under user_profile, but only when it is present.
        if (ObjectUtil.isNotEmpty(data.getMember_info())) {
            QuickMMKV.save("user_profile", JSONUtil.toJsonStr(data.getMember_info()));
        }

        int hasBindParent = data.getHas_bind_parent();
        Log.d(TAG, "has_bind_parent = " + hasBindParent);

        // The listener hears success before the navigation, which starts 100 ms later.
        notifyQuickLoginSuccess();

        // Only the value 1 counts as having a bound inviter. Any other value goes to the
        // invite-code page.
        if (hasBindParent == 1) {
            QuickMMKV.save("is_invite_code_bound", true);
            navigateToHome();
        } else {
            navigateToInviteCodePage();
        }
    }

    /**
     * The sequence is: after 100 ms, post the sticky event and start the home screen; after
     * another 200 ms, finish every other Activity and call destroyAfterLogin, which clears the
     * state 100 ms after that.
     */
    private void navigateToHome() {
        mMainHandler.postDelayed(() -> {
            try {
                // The event is posted sticky, so subscribers that register later, such as the
                // newly started home screen, still receive it.
                EventBus.getDefault().postSticky(new LoginSuccessEvent(true));

                if (mApplication != null) {
                    HomeActivity.start(mApplication, MyMine1Fragment.class);

                    mMainHandler.postDelayed(() -> {
                        try {
                            // The Activity class passed in is excluded from finishing, so the home
                            // screen just started stays open.
                            ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
                        } catch (Exception e) {
                            Log.e(TAG, "finishAllActivities error: " + e.getMessage());
                        }
                        destroyAfterLogin();
                    }, 200L);
                } else {
                    mIsNavigating.set(false);
                }
            } catch (Exception e) {
                Log.e(TAG, "navigateToHome error: " + e.getMessage());
                mIsNavigating.set(false);
            }
        }, NAVIGATE_DELAY_MS);
    }

    private void navigateToInviteCodePage() {
        mMainHandler.postDelayed(() -> {
            try {
                if (mApplication != null) {
                    Intent intent = new Intent(mApplication, LoginInviteCodeActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start uses the Application
                    // context, not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mApplication.startActivity(intent);
                    mMainHandler.postDelayed(() -> {
                        destroyAfterLogin();
                        mIsNavigating.set(false);
                    }, 200L);
                } else {
                    mIsNavigating.set(false);
                }
            } catch (Exception e) {
                Log.e(TAG, "navigateToInviteCodePage error: " + e.getMessage());
                mIsNavigating.set(false);
            }
        }, NAVIGATE_DELAY_MS);
    }

    /**
     * The callback is detached at once so that late SDK events do nothing. The instance is closed
     * and the flags are cleared 100 ms later. mLoginSuccessful is left set.
     */
    private void destroyAfterLogin() {
        Log.d(TAG, "destroyAfterLogin");
        if (mAlicomFusionBusiness != null) {
            try {
                mAlicomFusionBusiness.setAlicomFusionAuthCallBack(null);
            } catch (Exception e) {
                Log.w(TAG, "Remove callback error: " + e.getMessage());
            }
        }

        clearTokenCache();
        mMainHandler.postDelayed(() -> {
            closeSceneSafelyInternal();
            mIsSDKReady.set(false);
            mIsSceneRunning.set(false);
            mIsNavigating.set(false);
            mIsInitializing.set(false);
            mActivityRef = null;
            Log.d(TAG, "SDK resources released after login");
        }, 100L);
    }

    // ==================== 回调通知 ====================

    private void notifyQuickLoginSuccess() {
        // Each notify method reads the listener into a local first, so destroy() clearing the
        // field between the check and the posted call cannot cause a null dereference.
        OnQuickLoginListener listener = mQuickLoginListener;
        if (listener != null) runOnMainThread(listener::onLoginSuccess);
    }

    private void notifyQuickLoginFailed(String code, String message) {
        OnQuickLoginListener listener = mQuickLoginListener;
        if (listener != null) runOnMainThread(() -> listener.onLoginFailed(code, message));
    }

    private void notifyQuickLoginCanceled() {
        OnQuickLoginListener listener = mQuickLoginListener;
        if (listener != null) runOnMainThread(listener::onLoginCanceled);
    }

    // ==================== 公开方法 ====================

    public void stopScene() {
        // Closes the SDK page and frees the instance without notifying any listener.
        Log.d(TAG, "stopScene called");
        closeSceneSafelyInternal();
        mIsNavigating.set(false);
    }

    /**
     * The method is synchronized and uses getAndSet, so only the first call tears down. The budget
     * timer is cancelled even on repeat calls. SDK and lifecycle-owner teardown runs on the main
     * thread; a later quickLogin or reset clears the destroyed flag and rebuilds them.
     */
    public synchronized void destroy() {
        Log.d(TAG, "destroy called");
        cancelUserTriggerBudgetTimer();

        if (mIsDestroyed.getAndSet(true)) {
            return;
        }

        mLoginSuccessful.set(false);
        mQuickLoginListener = null;
        mLoginResultListener = null;
        clearTokenCache();
        cancelInitTimeout();
        cancelSceneTimeout();

        // The lifecycle owner is moved to DESTROYED and dropped here. ensureLifecycleOwner creates
        // a new one the next time one is needed.
        runOnMainThread(() -> {
            destroySDKInstanceSafely();
            if (mAppLifecycleOwner != null) {
                mAppLifecycleOwner.destroy();
                mAppLifecycleOwner = null;
            }
            mIsSDKReady.set(false);
            mIsSceneRunning.set(false);
            mIsNavigating.set(false);
            mIsInitializing.set(false);
            mActivityRef = null;
        });
    }

    /**
     * Returns the flags, counters and timers to idle. The token cache, the listeners and the SDK
     * instance are left untouched.
     */
    public void reset() {
        cancelUserTriggerBudgetTimer();
        Log.d(TAG, "reset called");
        mIsDestroyed.set(false);
        mIsSceneRunning.set(false);
        mIsSDKReady.set(false);
        mIsNavigating.set(false);
        mIsTokenFetching.set(false);
        mLoginSuccessful.set(false);
        mIsInitializing.set(false);
        mHasFallback.set(false);
        mTokenRetryCount.set(0);
        mInitRetryCount.set(0);
        cancelInitTimeout();
        cancelSceneTimeout();
    }

    public void setLoginResultListener(OnLoginResultListener listener) {
        mLoginResultListener = listener;
    }

    /**
     * A destroyed manager reports not ready even if the ready flag is still set.
     */
    public boolean isSDKReady() {
        return mIsSDKReady.get() && !mIsDestroyed.get();
    }

    public boolean isSceneRunning() {
        return mIsSceneRunning.get();
    }

    /**
     * Runs the task synchronously when already on the main thread. Callers on the main thread
     * therefore see the task's effects before the next statement runs, while callers on other
     * threads only queue it.
     */
    private void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * Any exception from the app's Activity tracker gives null, which callers treat as having no
     * valid Activity.
     */
    private Activity findTopActivity() {
        try {
            ActivityManager am = ActivityManager.getInstance();
            return am.getTopActivity();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false before any Application is known, and while initialization, the scene or
     * post-login navigation is in progress. mLoginSuccessful is not checked.
     */
    public boolean canQuickLogin() {
        if (mApplication == null) return false;
        if (mIsInitializing.get()) return false;
        if (mIsSceneRunning.get()) return false;
        if (mIsNavigating.get()) return false;
        return true;
    }

    /**
     * When the manager is busy, the caller hears a cancel and the phone page opens directly. This
     * bypasses mHasFallback, so it can open even if the running attempt falls back too.
     */
    public void safeQuickLogin(Activity activity, OnQuickLoginListener listener) {
        if (isUserLoggedIn()) {
            if (listener != null) listener.onLoginSuccess();
            return;
        }

        if (!canQuickLogin()) {
            Log.w(TAG, "Cannot quick login now, conditions not met");
            if (listener != null) listener.onLoginCanceled();

            // 条件不满足时直接打开手机号登录页
            startLoginPhoneActivity();
            return;
        }

        quickLogin(activity, listener);
    }

    // ==================== Fallback ====================

    private void fallbackToOwnPhoneLogin(String reason) {
        // The budget timer is cancelled before the single-use guard, so it is cleared even when
        // this call is skipped.
        cancelUserTriggerBudgetTimer();
        if (!mHasFallback.compareAndSet(false, true)) {
            Log.d(TAG, "Already fallback, skip");
            return;
        }

        Log.d(TAG, "fallbackToOwnPhoneLogin:  " + reason);

        mIsSceneRunning.set(false);
        mIsNavigating.set(false);
        mIsInitializing.set(false);

        cancelInitTimeout();
        cancelSceneTimeout();
        // Closing the SDK page also destroys the SDK instance. The phone page is started 50 ms
        // later through the main handler.
        closeSceneSafelyInternal();

        mMainHandler.postDelayed(this::startLoginPhoneActivity, FALLBACK_DELAY_MS);
    }

    /**
     * Starts LoginPhoneActivity directly without touching any flags. If the Application is missing
     * or the start throws, the current quick-login listener gets an error instead.
     */
    private void startLoginPhoneActivity() {
        try {
            Context context = mApplication;
            if (context == null) {
                Log.e(TAG, "startLoginPhoneActivity:  context is null");
                notifyQuickLoginFailed("-1", "Context不可用");
                return;
            }

            Log.d(TAG, "Starting LoginPhoneActivity.. .");
            Intent intent = new Intent(context, LoginPhoneActivity.class);
            // A new task flag is required because the Activity is started from the Application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            Log.e(TAG, "startLoginPhoneActivity error: " + e.getMessage(), e);
            notifyQuickLoginFailed("-1", e.getMessage());
        }
    }

    private void closeSceneSafelyInternal() {
        Log.d(TAG, "closeSceneSafelyInternal");
        mIsSceneRunning.set(false);
        cancelSceneTimeout();

        // Destroying the instance is how the page is closed. The field is set to null afterwards,
        // so startLoginScene falls back and doInitializeSDK creates a new instance next time.
        if (mAlicomFusionBusiness != null) {
            try {
                mAlicomFusionBusiness.setAlicomFusionAuthCallBack(null);
            } catch (Exception e) {
                Log.w(TAG, "Remove callback error: " + e.getMessage());
            }

            try {
                mAlicomFusionBusiness.destory();
            } catch (Exception e) {
                Log.w(TAG, "Destroy error: " + e.getMessage());
            }
            mAlicomFusionBusiness = null;
        }
    }

    // ==================== 一键登录页面 UI 配置 ====================

    private void configureLoginUI(FusionNumberAuthModel fusionNumberAuthModel, Activity activity) {
        // Replaces the SDK's default layout with a custom one whose back and other-login buttons
        // call into this manager. It styles the builder and routes clicks on the two agreement
        // links to the in-app browser. Any exception is only logged.
        Log.d(TAG, "configureLoginUI");

        try {
            // 1) 移除默认秒验布局 → 注入自定义 View
            fusionNumberAuthModel.removeAuthRegisterXmlConfig();
            // The removal comes first, so a page configured again on a later attempt ends up with
            // one custom layout.
            fusionNumberAuthModel.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(R.layout.layout_custom_auth_page, new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View view) {
                            View backView = view.findViewById(R.id.iv_auth_back);
                            if (backView != null) {
                                backView.setOnClickListener(v -> handleBackPressed());
                            }

                            TextView tvOtherLogin = view.findViewById(R.id.tv_auth_other_login);
                            if (tvOtherLogin != null) {
                                tvOtherLogin.setOnClickListener(v -> handleOtherLoginClick());
                            }
                        }
                    })


                    .build());

            // The offsets, sizes and colors here only set the look of the page. The two agreement
            // labels set below must match the names checked in the click listener.
            fusionNumberAuthModel.getBuilder()
                    .setStatusBarColor(Color.TRANSPARENT)
                    .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    .setLightColor(false)
                    .setNavHidden(true)
                    .setPageBackgroundPath("page_background_color")
                    .setLogoHidden(true)
                    .setSloganHidden(true)
                    .setNumberColor(Color.parseColor("#000000"))
                    .setNumFieldOffsetY(298)
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnBackgroundPath("bg_111111_radiu43")
                    .setLogBtnWidth(282)
                    .setLogBtnHeight(48)
                    .setLogBtnOffsetY(380)
                    .setSwitchAccHidden(true)
                    .hiddenSwtichLogin(true)
                    .hiddenLoginText(true)
                    .setCheckboxHidden(false)
                    .setPrivacyState(false)
                    .setCheckedImgPath("checkbox_checked")
                    .setUncheckedImgPath("checkbox_unchecked")
                    .setCheckBoxMarginTop(10)
                    .setPrivacyOffsetY(510)
                    .setPrivacyBefore("我已阅读并同意")
                    .setPrivacyEnd("")
                    .setAppPrivacyOne("用户协议", "https://docs.example/wiki/user-agreement")
                    .setAppPrivacyTwo("隐私政策", "https://docs.example/wiki/privacy-policy")
                    .setVendorPrivacyPrefix("和")
                    .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#1890FF"))
                    .setPrivacyOneColor(Color.parseColor("#1890FF"))
                    .setPrivacyTwoColor(Color.parseColor("#1890FF"))
                    .setPrivacyOperatorColor(Color.parseColor("#999999"))
                    .setPrivacyAlertIsNeedShow(true)
                    .setPrivacyAlertWidth(300)
                    .setPrivacyAlertHeight(220)
                    .setPrivacyAlertCornerRadiusArray(new int[]{12, 12, 12, 12})
                    .setPrivacyAlertTitleContent("温馨提示")
                    .setPrivacyAlertTitleTextSize(18)
                    .setPrivacyAlertTitleColor(Color.parseColor("#333333"))
                    .setPrivacyAlertTitleOffsetY(20)
                    .setPrivacyAlertContentTextSize(14)
                    .setPrivacyAlertBefore("请阅读并同意")
                    .setPrivacyAlertEnd("后继续使用")
                    .setPrivacyAlertContentColor(Color.parseColor("#666666"))
                    .setPrivacyAlertOneColor(Color.parseColor("#1890FF"))
                    .setPrivacyAlertTwoColor(Color.parseColor("#1890FF"))
                    .setPrivacyAlertOperatorColor(Color.parseColor("#666666"))
                    .setPrivacyAlertBtnContent("同意并继续")
                    .setPrivacyAlertBtnTextColor(Color.WHITE)
                    .setPrivacyAlertBtnTextSize(16)
                    .setPrivacyAlertBtnWidth(200)
                    .setPrivacyAlertBtnHeigth(44)
                    .setPrivacyAlertBtnOffsetY(140)
                    .setPrivacyAlertCloseBtnShow(true)
                    .setPrivacyAlertCloseScaleType(ImageView.ScaleType.CENTER)
                    .setPrivacyAlertMaskIsNeedShow(true)
                    .setPrivacyAlertMaskAlpha(0.5f)
                    .setTapPrivacyAlertMaskCloseAlert(true)
                    .setPrivacyAlertContentAlignment(Gravity.CENTER);


            // The SDK passes click details as a JSON string with name and url fields. A blank
            // string is ignored, and parse errors are only logged.
            fusionNumberAuthModel.setUiClickListener((eventType, methodDesc, paramsJsonStr) -> {
                if (StrUtil.isEmpty(paramsJsonStr)) return;
                try {
                    JSONObject jsonObject = JSONUtil.parseObj(paramsJsonStr);
                    String name = jsonObject.getStr("name");
                    String url = jsonObject.getStr("url");

                    Activity hostActivity = mActivityRef != null ? mActivityRef.get() : null;
                    if (StrUtil.isNotEmpty(url) && isActivityValid(hostActivity)) {
                        // Only the two agreement labels configured above open a browser, and only
                        // when the host Activity is still valid.
                        if ("用户协议".equals(name) || "隐私政策".equals(name)) {
                            BrowserActivity.start(hostActivity, url);
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Parse click event error: " + e.getMessage());
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "configureLoginUI error: " + e.getMessage());
        }
    }

    /**
     * A user back press counts as a cancel. The listener is notified before the page is closed. No
     * fallback to phone login is made.
     */
    private void handleBackPressed() {
        Log.d(TAG, "handleBackPressed");
        // 用户主动返回，视为取消
        mIsSceneRunning.set(false);
        mIsNavigating.set(false);
        notifyQuickLoginCanceled();
        closeSceneSafelyInternal();
    }

    private void handleOtherLoginClick() {
        Log.d(TAG, "handleOtherLoginClick");

        mIsSceneRunning.set(false);
        mIsNavigating.set(false);
        // The fallback flag is set so that any later automatic fallback in this attempt is
        // skipped. The phone page is then started directly, without the 50 ms delay, and is not
        // opened twice.
        mHasFallback.set(true);

        closeSceneSafelyInternal();
        startLoginPhoneActivity();
    }

    // ==================== 用户触发总预算兜底 ====================

    private void startUserTriggerBudgetTimer() {
        // Any earlier budget timer is removed first, so repeated quickLogin calls keep only one
        // pending budget. Example: started at t=0, it falls back at 2500 ms unless auth success,
        // verify success, a fallback, reset or destroy cancels it first.
        cancelUserTriggerBudgetTimer();
        mUserTriggerStartMs = System.currentTimeMillis();

        // When the timer fires it checks for destroy, an already logged-in user and an earlier
        // fallback. Each of these makes the late fire do nothing.
        mUserTriggerTimeoutRunnable = () -> {
            if (mIsDestroyed.get()) return;
            if (isUserLoggedIn()) return;

            // 已经兜底过则不再重复
            if (mHasFallback.get()) return;

            Log.w(TAG, "User trigger budget timeout, fallback");
            fallbackToOwnPhoneLogin("一键登录超时");
        };

        mMainHandler.postDelayed(mUserTriggerTimeoutRunnable, USER_TRIGGER_TOTAL_BUDGET_MS);
    }

    private void cancelUserTriggerBudgetTimer() {
        if (mUserTriggerTimeoutRunnable != null) {
            mMainHandler.removeCallbacks(mUserTriggerTimeoutRunnable);
            mUserTriggerTimeoutRunnable = null;
        }
        mUserTriggerStartMs = 0L;
    }

    // ==================== 线程与网络工具 ====================

    private boolean isMainThread() {
        // Compares the main looper with the current thread's looper. A thread without a looper
        // returns null here and so counts as not main.
        return android.os.Looper.getMainLooper() == android.os.Looper.myLooper();
    }

    /**
     * Like runOnMainThread, it runs the task inline on the main thread and posts it otherwise. The
     * quickLogin entry points call it only off the main thread, so there it always posts.
     */
    private void runOnMainThreadAsync(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * Returns true only for an active, connected TYPE_MOBILE network. Any Throwable counts as
     * cellular, so an error does not block one-click login.
     */
    private boolean hasCellularConnection() {
        try {
            Application app = mApplication;
            if (app == null) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return false;
            }
            return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Throwable ignore) {
            return true;
        }
    }

    /**
     * 只拉取一次 token 并初始化 SDK，失败直接兜底到手机号登录
     */
    private void fetchTokenOnceAndInit(Activity activity) {
        // The token path used by startInitialization: one request and no retry. Any failure goes
        // straight to onInitializationFailed and from there to the fallback.
        if (!mIsTokenFetching.compareAndSet(false, true)) {
            Log.d(TAG, "Token is being fetched");
            return;
        }

        LifecycleOwner lifecycleOwner = getLifecycleOwner();
        if (lifecycleOwner == null) {
            mIsTokenFetching.set(false);
            onInitializationFailed("-1", "无法获取LifecycleOwner");
            return;
        }

        EasyHttp.get(lifecycleOwner)
                .api(new GetFusionAuthTokenApi()
                        .setPackageName(mPackageName)
                        .setPackageSign(mPackageSign)
                        .setDurationSeconds(TOKEN_DURATION_SECONDS))
                .request(new OnHttpListener<HttpData<GetFusionAuthTokenApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<GetFusionAuthTokenApi.Bean> result) {
                        mIsTokenFetching.set(false);

                        if (mIsDestroyed.get()) {
                            onInitializationFailed("-1", "已销毁");
                            return;
                        }

                        if (result != null && result.getData() != null && StrUtil.isNotEmpty(result.getData().getAuthToken())) {
                            String token = result.getData().getAuthToken();
                            cacheToken(token, TOKEN_DURATION_SECONDS);
                            // If the attempt already fell back, for example because the budget
                            // expired while this request was in flight, the token is cached for
                            // the next attempt but the SDK is not initialized.
                            if (mHasFallback.get()) {
                                return;
                            }
                            doInitializeSDK(token, activity);
                        } else {
                            onInitializationFailed("-1", "获取Token失败: 返回数据为空");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        mIsTokenFetching.set(false);
                        onInitializationFailed("-1", "获取Token失败: " + (e != null ? e.getMessage() : "unknown"));
                    }
                });
    }

    // ==================== AppLifecycleOwner ====================

    private static class AppLifecycleOwner implements LifecycleOwner {
        /**
         * An application-scoped LifecycleOwner for HTTP requests that must outlive any screen. It
         * moves to RESUMED at construction and to DESTROYED in destroy.
         */
        private final LifecycleRegistry mRegistry;
        private volatile boolean mIsDestroyed = false;

        /**
         * Moving straight to RESUMED makes the owner active at once, so requests bound to it can
         * run without waiting for lifecycle events.
         */
        AppLifecycleOwner() {
            mRegistry = new LifecycleRegistry(this);
            mRegistry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return mRegistry;
        }

        /**
         * The destroyed flag makes destroy take effect only once. isDestroyed lets
         * ensureLifecycleOwner and ensureAppInit replace a dead owner.
         */
        void destroy() {
            if (mIsDestroyed) return;
            mIsDestroyed = true;
            try {
                mRegistry.setCurrentState(Lifecycle.State.DESTROYED);
            } catch (Exception e) {
                Log.w(TAG, "AppLifecycleOwner destroy error: " + e.getMessage());
            }
        }

        boolean isDestroyed() {
            return mIsDestroyed;
        }
    }

    // ==================== 接口定义 ====================

    public interface OnQuickLoginListener {
        /**
         * Results from the notify helpers arrive through runOnMainThread, and the early-success
         * paths of quickLogin call the listener directly on the main thread.
         */
        void onLoginSuccess();

        void onLoginFailed(String code, String message);

        void onLoginCanceled();
    }

    /**
     * Optional stage-by-stage observer, invoked on the main thread from the SDK callbacks. Its
     * field is cleared by destroy.
     */
    public interface OnLoginResultListener {
        void onInitSuccess();

        void onInitFailed(String code, String message);

        void onLoginTokenSuccess(String token);

        void onLoginTokenFailed(String code, String message);

        void onSceneFinish(String code, String message);

        void onVerifyInterrupt(String code, String message);
    }
}
