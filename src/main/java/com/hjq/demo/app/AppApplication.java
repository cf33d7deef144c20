/*
 * Sets up the app process, tracks whether the app is in the foreground, and decides how each
 * incoming push notification reaches the user. onCreate runs quick local setup: logging, MMKV, the
 * activity manager, the crash handler, the notification channel, UI defaults and HTTP. It then
 * restores the persisted "check in-app messages" flag and registers activity lifecycle callbacks.
 * The push, crash-reporting and ad SDKs start only when initThirdPartySdk or initAdSdk is called
 * later, and each init is guarded so it completes once. A push received in the foreground opens a
 * dialog; in the background the SDK posts a system notification and a persisted flag tells the
 * home screen to check messages. The handled-ID set, the pending queue and the dialog flag are
 * static state shared by these callbacks, and the set and queue are mirrored to MMKV.
 */
package com.hjq.demo.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.bean.UmengMessageBean;
import com.hjq.demo.http.glide.GlideApp;
import com.hjq.demo.http.model.RequestHandler;
import com.hjq.demo.http.model.RequestServer;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.manager.PushNotificationManager;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.other.CrashHandler;
import com.hjq.demo.other.DebugLoggerTree;
import com.hjq.demo.other.MaterialHeader;
import com.hjq.demo.other.SmartBallPulseFooter;
import com.hjq.demo.other.TitleBarStyle;
import com.hjq.demo.other.ToastLogInterceptor;
import com.hjq.demo.other.ToastStyle;
import com.hjq.demo.ui.activity.MyCenterMessageNoticeDetailActivity;
import com.hjq.demo.ui.dialog.NoticeDialog;
import com.hjq.demo.util.CsjAdHolder;
import com.hjq.demo.util.PushMessageHelper;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyLog;
import com.hjq.language.MultiLanguages;
import com.hjq.toast.ToastUtils;
import com.hjq.umeng.UmengClient;
import com.hjq.umeng.UmengPush;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.umeng.message.entity.UMessage;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

import timber.log.Timber;

/**
 *    desc   : 应用入口类
 */
public final class AppApplication extends Application {

    /**
     * Every Log call in this class uses this single tag, so filtering logcat by it shows the whole
     * push, lifecycle and init trace.
     */
    private static final String TAG = "AppApplication";

    // 隐私协议相关常量
    public static final String KEY_PRIVACY_AGREED = "privacy_policy_agreed";
    /**
     * needShowPrivacyDialog compares the version stored under this key with
     * CURRENT_PRIVACY_VERSION. Raising the constant from 1 to 2 makes users who agreed at version
     * 1 see the dialog again.
     */
    public static final String KEY_PRIVACY_VERSION = "privacy_policy_version";
    public static final int CURRENT_PRIVACY_VERSION = 1;

    /**
     * Assigned in onCreate. Static helpers read it through getInstance and return early when it is
     * still null, which is the case before onCreate has run.
     */
    public static AppApplication instance;
    /**
     * Set to true only after the whole body of initThirdPartySdk succeeds. If anything throws, it
     * stays false, so a later call retries the full sequence.
     */
    private static final AtomicBoolean sThirdPartySdkInitialized = new AtomicBoolean(false);
    /**
     * Set to true only inside the ad SDK's success callback. A failed or still-pending init leaves
     * it false, so the next initAdSdk call starts the SDK again.
     */
    private static final AtomicBoolean sAdSdkInitialized = new AtomicBoolean(false);
    /**
     * FIFO of notifications not yet handled. LinkedList is not thread-safe, so every access
     * synchronizes on the queue itself. Each change is written to MMKV as a JSON array.
     */
    private static final Queue<UmengMessageBean> sPendingNotifications = new LinkedList<>();

    /**
     * Stops dialogs from stacking. It is set before the dialog is posted to the UI thread and
     * cleared on confirm, on cancel, or when an exception is caught.
     */
    private static boolean sShowingNotificationDialog = false;

    // 通知渠道ID
    public static final String CHANNEL_ID = "download_channel";

    // 已处理过的通知ID集合
    private static final Set<String> sHandledNotifications = new ConcurrentSkipListSet<>();
    /**
     * Stores the handled message IDs as one comma-joined string, for example IDs a1 and b2 become
     * "a1,b2".
     */
    private static final String KEY_HANDLED_NOTIFICATIONS = "handled_notifications";
    /**
     * Stores the pending queue as a JSON array produced by JSONUtil.
     */
    private static final String KEY_PENDING_NOTIFICATIONS = "pending_notifications";
    /**
     * Persists sNeedCheckInAppMessage so the flag survives process death and is read back in
     * onCreate.
     */
    private static final String KEY_NEED_CHECK_IN_APP_MESSAGE = "need_check_in_app_message";

    // APP是否从前台进入后台
    private static boolean sIsAppInBackground = false;

    // APP从后台返回时，标记需要检查站内消息
    // 使用 volatile 确保多线程可见性
    private static volatile boolean sNeedCheckInAppMessage = false;
    
    /**
     * 应用创建时调用
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initBasicComponents, so any code reached during setup that calls
        // getInstance already gets this object.
        instance = this;
        
        // APP启动时，重置弹框标志，确保每次启动都是全新状态
        sShowingNotificationDialog = false;
        Log.d(TAG, "APP启动，重置 sShowingNotificationDialog = false");

        // 基础组件快速初始化
        initBasicComponents();

        // 从 MMKV 中读取 sNeedCheckInAppMessage 的状态
        sNeedCheckInAppMessage = QuickMMKV.getBoolean(KEY_NEED_CHECK_IN_APP_MESSAGE, false);
        // This read comes after initBasicComponents, which calls MMKV.initialize. Without the
        // restore, a push received while the app was in the background would be forgotten once the
        // process restarts.
        Log.d(TAG, "APP启动，从MMKV恢复 sNeedCheckInAppMessage=" + sNeedCheckInAppMessage);
        
        // 注册全局 Activity 生命周期监听
        registerAppLifecycleCallbacks();
    }
    
    /**
     * 注册 APP 生命周期监听
     */
    private void registerAppLifecycleCallbacks() {
        // The background flag is set in onActivityStopped when no activity is resumed, and cleared
        // in the next onActivityStarted. That started callback also drops the in-app-message flag
        // when the launch came from a notification tap or the last message was already clicked or
        // handled.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "Lifecycle: onActivityCreated - " + activity.getClass().getSimpleName());
            }
            
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                Log.d(TAG, "Lifecycle: onActivityStarted - " + activity.getClass().getSimpleName() +
                    ", sIsAppInBackground=" + sIsAppInBackground + ", sNeedCheckInAppMessage=" + sNeedCheckInAppMessage);

                // 检查是否从通知栏点击进入
                if (PushNotificationManager.getInstance().isFromNotificationClick()) {
                    Log.d(TAG, "从通知栏点击进入，设置 sNeedCheckInAppMessage = false");
                    // A tap on the notification already leads into the message through
                    // PushMessageHelper, so the home screen should not prompt for it again.
                    setNeedCheckInAppMessage(false);
                }

                // 检查当前通知栏消息的状态
                UmengMessageBean messageBean = PushNotificationManager.getInstance().getLastUmengMessageBean();
                if (messageBean != null) {
                    // Either flag means the user has already seen the last push. Clearing the
                    // persisted flag prevents a second prompt for the same message.
                    boolean shouldNotCheck = messageBean.isClick() || messageBean.isHandle();
                    Log.d(TAG, "messageBean isClick=" + messageBean.isClick() + ", isHandle=" + messageBean.isHandle());
                    if (shouldNotCheck) {
                        Log.d(TAG, "消息已点击或已处理，设置 sNeedCheckInAppMessage = false");
                        setNeedCheckInAppMessage(false);
                    }
                }

                // 判断是否是从后台进入前台
                if (sIsAppInBackground) {
                    // Only the background marker is reset here. The check flag keeps its value, so
                    // a push received while the app was in the background still gets handled on
                    // the home screen.
                    sIsAppInBackground = false;
                    Log.d(TAG, "APP从后台恢复，sNeedCheckInAppMessage=" + sNeedCheckInAppMessage);
                }
            }
            
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Log.d(TAG, "Lifecycle: onActivityResumed - " + activity.getClass().getSimpleName() +
                    ", isSplash=" + isSplashActivity(activity));
            }
            
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Log.d(TAG, "Lifecycle: onActivityPaused - " + activity.getClass().getSimpleName());
            }
            
            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // 使用ActivityManager精确判断APP是否进入后台
                Activity resumedActivity = ActivityManager.getInstance().getResumedActivity();
                Log.d(TAG, "Lifecycle: onActivityStopped - " + activity.getClass().getSimpleName() + 
                    ", resumedActivity=" + (resumedActivity != null ? resumedActivity.getClass().getSimpleName() : "null"));

                // Android stops the previous activity only after the next one has resumed. So
                // during in-app navigation a resumed activity exists here, and null means the app
                // left the screen.
                if (resumedActivity == null) {
                    // 没有Resumed状态的Activity，说明APP进入后台
                    sIsAppInBackground = true;
                    Log.d(TAG, "✓✓✓ APP进入后台，sIsAppInBackground=" + sIsAppInBackground);
                }
            }
            
            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle outState) {
            }
            
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                Log.d(TAG, "Lifecycle: onActivityDestroyed - " + activity.getClass().getSimpleName());
            }
        });
    }

    /**
     * 获取Application实例
     */
    public static AppApplication getInstance() {
        // Returns null before onCreate has run. Callers such as initThirdPartySdk and initAdSdk
        // treat that as "not ready".
        return instance;
    }

    /**
     * 基础组件快速初始化
     * 只初始化必须的组件，确保基本功能可用
     */
    private void initBasicComponents() {
        // 日志工具
        initLogger();

        // MMKV存储
        MMKV.initialize(this);

        // 统一组件管理
        ActivityManager.getInstance().init(this);

        // 崩溃处理
        CrashHandler.register(this);

        // 通知渠道（Android 8.0+）
        initNotificationChannel();

        // UI框架
        initUIFramework();

        // 网络请求配置
        initNetworkConfig();
    }

    /**
     * 初始化日志系统
     */
    private void initLogger() {
        // When logging is disabled in AppConfig, no Timber tree is planted, so Timber calls
        // elsewhere produce no output.
        if (!AppConfig.isLogEnable()) {
            return;
        }

        try {
            // Planting only into an empty forest avoids a second DebugLoggerTree, which would
            // print every line twice if initLogger ran again.
            if (Timber.forest().isEmpty()) {
                Timber.plant(new DebugLoggerTree());
            }
        } catch (Throwable e) {
            Log.e(TAG, "日志初始化失败", e);
        }
    }

    /**
     * 初始化UI框架
     */
    private void initUIFramework() {
        // Each init step catches Throwable on its own. A failing UI library therefore cannot abort
        // onCreate or skip the network setup that follows.
        try {
            // 标题栏样式
            TitleBar.setDefaultStyle(new TitleBarStyle());
            
            // 刷新样式
            SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
                // The header is built with the application context captured as this, not the
                // context passed to the lambda. Its accent color comes from the app resources.
                return new MaterialHeader(this)
                    .setColorSchemeColors(ContextCompat.getColor(this, R.color.common_accent_color));
            });
            
            SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> 
                new SmartBallPulseFooter(this));
            
            // 刷新初始化
            SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
                // These defaults apply to every SmartRefreshLayout. Content slides with the header
                // and footer, and the footer stays visible when there is no more data. Load-more
                // is off while the list does not fill the screen, and over-scroll dragging is off.
                layout.setEnableHeaderTranslationContent(true)
                      .setEnableFooterTranslationContent(true)
                      .setEnableFooterFollowWhenNoMoreData(true)
                      .setEnableLoadMoreWhenContentNotFull(false)
                      .setEnableOverScrollDrag(false);
            });
            
            // 吐司框架
            ToastUtils.init(this, new ToastStyle());
            // The debug mode follows AppConfig.isDebug, so debug builds can surface toast misuse.
            ToastUtils.setDebugMode(AppConfig.isDebug());
            // The interceptor sees every toast before it is shown and is used here for logging.
            ToastUtils.setInterceptor(new ToastLogInterceptor());
            
        } catch (Throwable e) {
            Log.e(TAG, "UI框架初始化失败", e);
        }
    }

    /**
     * 初始化网络配置
     */
    private void initNetworkConfig() {
        try {
            // Uses a default OkHttpClient and retries a failed request once, so a request is sent
            // at most twice in total.
            EasyConfig.with(new OkHttpClient.Builder()
                    .build())
                .setLogEnabled(AppConfig.isLogEnable())
                .setServer(new RequestServer())
                .setHandler(new RequestHandler(this))
                .setRetryCount(1)
                .setInterceptor((api, params, headers) -> {

                    // The token is read from storage on every request, so logging in or out takes
                    // effect without rebuilding the HTTP config. The remaining headers are fixed
                    // values.
                    headers.put("token",QuickMMKV.get("auth_token"));
                    headers.put("site-id","0");
                    headers.put("platform","android");
                    headers.put("channel","app");
                })
                .into();
                
            // JSON解析异常回调
            GsonFactory.setJsonCallback((typeToken, fieldName, jsonToken) -> {
                // This callback only logs. Once initThirdPartySdk succeeds, it is replaced by one
                // that reports to Bugly.
                Log.w(TAG, "JSON解析异常:  " + typeToken + "#" + fieldName + " -> " + jsonToken);
            });
            
        } catch (Throwable e) {
            Log.e(TAG, "网络配置初始化失败", e);
        }
    }
    
    private void initNotificationChannel() {
        // Notification channels exist only from API 26. On older versions this step is skipped,
        // and notifications need no channel there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Low importance means notifications on this channel make no sound. Other code
                // refers to the channel through CHANNEL_ID.
                NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Downloads",
                    NotificationManager.IMPORTANCE_LOW
                );

                NotificationManager manager = getSystemService(NotificationManager.class);
                if (manager != null) {
                    // Calling createNotificationChannel again with an existing ID does not create
                    // a duplicate, so running this on every launch is harmless.
                    manager.createNotificationChannel(channel);
                }
            } catch (Throwable e) {
                Log.e(TAG, "通知渠道初始化失败", e);
            }
        }
    }

    /**
     * 保存已处理的通知ID到MMKV
     */
    private static void saveHandledNotifications() {
        try {
            // With no application instance yet, the write is skipped and only the in-memory set
            // keeps the IDs.
            if (instance == null) {
                return;
            }

            synchronized (sHandledNotifications) {
                // The whole set is rewritten each time. loadHandledNotifications splits the saved
                // string on commas, so an ID that itself contains a comma comes back as two IDs.
                QuickMMKV.save(KEY_HANDLED_NOTIFICATIONS, String.join(",", sHandledNotifications));
                Log.d(TAG, "保存已处理通知ID到MMKV，数量: " + sHandledNotifications.size());
            }
        } catch (Exception e) {
            Log.e(TAG, "保存已处理通知ID失败: " + e.getMessage());
        }
    }

    /**
     * 从MMKV加载已处理的通知ID
     */
    private static void loadHandledNotifications() {
        try {
            String saved = QuickMMKV.get(KEY_HANDLED_NOTIFICATIONS);
            // Nothing is stored yet, so the set keeps whatever it already holds.
            if (StrUtil.isEmpty(saved)) {
                return;
            }

            // Loaded IDs are added to the existing set without clearing it. Empty segments such as
            // the middle of "a1,,b2" are skipped.
            String[] ids = saved.split(",");
            synchronized (sHandledNotifications) {
                for (String id : ids) {
                    if (StrUtil.isNotEmpty(id)) {
                        sHandledNotifications.add(id);
                    }
                }
                Log.d(TAG, "从MMKV加载已处理通知ID，数量: " + sHandledNotifications.size());
            }
        } catch (Exception e) {
            Log.e(TAG, "加载已处理通知ID失败: " + e.getMessage());
        }
    }

    /**
     * 标记通知为已处理
     */
    private static void markNotificationAsHandled(UMessage uMessage) {
        if (uMessage == null || uMessage.msg_id == null) {
            return;
        }
        synchronized (sHandledNotifications) {
            // Set.add returns false for an ID already present. So only a new ID leads to rewriting
            // the stored string.
            if (sHandledNotifications.add(uMessage.msg_id)) {
                Log.d(TAG, "标记通知为已处理: " + uMessage.msg_id);
                saveHandledNotifications();
            }
        }
    }

    /**
     * 检查通知是否已处理过
     * 依据 UmengMessageBean 的已处理状态
     */
    private static boolean isNotificationHandled(UmengMessageBean umengMessageBean) {
        // A message with no UMessage or no msg_id counts as not handled, so callers treat it as
        // new.
        if (umengMessageBean == null || umengMessageBean.getuMessage() == null
                || umengMessageBean.getuMessage().msg_id == null) {
            return false;
        }
        synchronized (sHandledNotifications) {
            // The answer is the bean's own isHandle flag as it was set or deserialized.
            return umengMessageBean.isHandle();
        }
    }

    /**
     * 保存待处理通知到MMKV
     */
    private static void savePendingNotifications() {
        try {
            // As in saveHandledNotifications, there is no write before the application instance
            // exists.
            if (instance == null) {
                return;
            }

            synchronized (sPendingNotifications) {
                // The full queue is serialized on every add, poll, click and clear. The cost of
                // each save grows with the queue length.
                QuickMMKV.save(KEY_PENDING_NOTIFICATIONS, JSONUtil.toJsonStr(sPendingNotifications));
                Log.d(TAG, "保存未处理通知到MMKV，数量: " + sPendingNotifications.size());
            }
        } catch (Exception e) {
            Log.e(TAG, "保存未处理通知失败: " + e.getMessage());
        }
    }

    /**
     * 从MMKV加载待处理通知
     */
    private static void loadPendingNotifications() {
        try {
            String saved = QuickMMKV.get(KEY_PENDING_NOTIFICATIONS);
            if (StrUtil.isEmpty(saved)) {
                return;
            }
            // Malformed JSON throws inside the try and is only logged, which leaves the in-memory
            // queue unchanged.
            List<UmengMessageBean> list = JSONUtil.toList(saved, UmengMessageBean.class);
            if (list != null && !list.isEmpty()) {
                synchronized (sPendingNotifications) {
                    for (UmengMessageBean umengMessageBean : list) {
                        // Entries saved with isHandle true, and null entries, are not queued. The
                        // stored JSON still contains them until the next save rewrites it.
                        if (umengMessageBean != null && !isNotificationHandled(umengMessageBean)) {
                            sPendingNotifications.add(umengMessageBean);
                        }
                    }
                    Log.d(TAG, "从MMKV加载未处理通知，数量: " + sPendingNotifications.size());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "加载未处理通知失败: " + e.getMessage());
        }
    }

    /**
     * 添加未处理的通知
     */
    public static void addPendingNotification(UmengMessageBean umengMessageBean) {
        if (umengMessageBean == null){
            return;
        }
        // A bean already flagged as handled never enters the queue.
        if (isNotificationHandled(umengMessageBean)) {
            Log.d(TAG, "通知已处理过，不添加到队列: " + umengMessageBean.isHandle());
            return;
        }
        synchronized (sPendingNotifications) {
            // 检查是否已存在相同的消息
            for (UmengMessageBean existingMessage : sPendingNotifications) {
                // Duplicates are detected by comparing msg IDs in a linear scan. A queued entry
                // with a null ID never matches, so it never blocks a new message.
                if (existingMessage.getuMessage().getMsgId() != null && 
                    existingMessage.getuMessage().getMsgId().equals(umengMessageBean.getuMessage().getMsgId())) {
                    Log.d(TAG, "通知已存在于队列中，跳过: " + umengMessageBean.getuMessage().getMsgId());
                    return;
                }
            }
            
            // The message is appended only after the scan finds no match, and it is persisted
            // straight away under the same lock.
            sPendingNotifications.add(umengMessageBean);
            Log.d(TAG, "添加未处理通知到队列，当前数量: " + sPendingNotifications.size());
            savePendingNotifications();
        }
    }

    /**
     * 获取并移除待处理通知
     */
    public static UmengMessageBean pollPendingNotification() {
        synchronized (sPendingNotifications) {
            // poll returns null on an empty queue. Only a real removal leads to rewriting MMKV.
            UmengMessageBean umengMessageBean = sPendingNotifications.poll();
            if (umengMessageBean != null) {
                savePendingNotifications();
            }
            return umengMessageBean;
        }
    }

    /**
     * 获取待处理通知数量
     */
    public static int getPendingNotificationCount() {
        synchronized (sPendingNotifications) {
            return sPendingNotifications.size();
        }
    }

    /**
     * 清空待处理通知队列
     */
    public static void clearPendingNotifications() {
        synchronized (sPendingNotifications) {
            sPendingNotifications.clear();
            // Storing an empty string matches the empty check in loadPendingNotifications, so the
            // next load restores nothing.
            QuickMMKV.save(KEY_PENDING_NOTIFICATIONS, "");
            Log.d(TAG, "清空未处理通知队列");
        }
    }

    /**
     * 判断Activity是否是启动页
     *
     * @param activity 当前Activity
     * @return true-是启动页，false-不是启动页
     */
    public static boolean isSplashActivity(Activity activity) {
        if (activity == null) {
            return false;
        }

        // getName returns the fully qualified name, so package segments count too. For example,
        // com.example.splash.MainActivity is treated as a splash screen.
        String className = activity.getClass().getName();

        // 判断类名是否包含 Splash/splash 或 Guide/guide
        return className.contains("Splash") || className.contains("splash")
               || className.contains("Guide") || className.contains("guide");
    }

    /**
     * 判断Activity是否是首页
     *
     * @param activity 当前Activity
     * @return true-是首页，false-不是首页
     */
    public static boolean isHomeActivity(Activity activity) {
        if (activity == null) {
            return false;
        }

        String className = activity.getClass().getName();

        // 判断类名是否包含 Home 或 home
        return className.contains("Home") || className.contains("home");
    }

    /**
     * 判断是否需要检查站内消息
     */
    public static boolean needCheckInAppMessage() {
        Log.d(TAG, "needCheckInAppMessage() 返回: " + sNeedCheckInAppMessage);
        // The flag is volatile, so a read on the UI thread sees writes made from push callbacks.
        return sNeedCheckInAppMessage;
    }

    /**
     * 设置是否需要检查站内消息（同时保存到MMKV）
     */
    private static void setNeedCheckInAppMessage(boolean need) {
        // Memory is updated first, then storage. Readers in this process see the new value at
        // once, and a restarted process gets it back from MMKV in onCreate.
        sNeedCheckInAppMessage = need;
        // 同时保存到 MMKV，确保进程重启后能恢复
        QuickMMKV.save(KEY_NEED_CHECK_IN_APP_MESSAGE, need);
        Log.d(TAG, "setNeedCheckInAppMessage(" + need + ")，已保存到MMKV");
    }

    /**
     * 清除站内消息检查标识
     * 同时清除内存变量和MMKV存储
     */
    public static void clearNeedCheckInAppMessage() {
        Log.d(TAG, "clearNeedCheckInAppMessage() 被调用，sNeedCheckInAppMessage 从 " + 
            sNeedCheckInAppMessage + " 变为 false");
        // Does the same thing as setNeedCheckInAppMessage(false), but is public, so the home
        // screen can clear the flag after it has checked the messages.
        sNeedCheckInAppMessage = false;
        // 同时清除 MMKV 中保存的状态
        QuickMMKV.save(KEY_NEED_CHECK_IN_APP_MESSAGE, false);
    }

    /**
     * 显示通知弹框
     */
    private static void showNotificationDialog(Activity activity, UMessage msg) {
        Log.d(TAG, "========== showNotificationDialog START ==========");
        Log.d(TAG, "activity: " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        Log.d(TAG, "activity.isFinishing(): " + (activity != null ? activity.isFinishing() : "null"));
        Log.d(TAG, "activity.isDestroyed(): " + (activity != null ? activity.isDestroyed() : "null"));
        Log.d(TAG, "msg: " + (msg != null ? msg.title : "null"));
        Log.d(TAG, "isSplashActivity: " + isSplashActivity(activity));
        Log.d(TAG, "sShowingNotificationDialog: " + sShowingNotificationDialog);

        // A null activity can come from getResumedActivity when nothing is in the foreground; a
        // null message has nothing to show.
        if (activity == null || msg == null) {
            Log.d(TAG, "❌ showNotificationDialog: activity或msg为null，直接返回");
            return;
        }

        // A dialog cannot be attached to a window that is finishing or destroyed, so those
        // activities are rejected before any state changes.
        if (activity.isFinishing() || activity.isDestroyed()) {
            Log.d(TAG, "❌ showNotificationDialog: activity已finishing或destroyed，直接返回");
            return;
        }

        // 如果当前是启动页，不显示弹窗
        if (isSplashActivity(activity)) {
            // Splash and guide screens get no dialog. onNotificationReceived sets the check flag
            // instead, so the home screen picks the message up.
            Log.d(TAG, "❌ 当前是启动页，不显示通知弹框");
            return;
        }

        // 检查是否已经有弹框在显示，避免重复显示
        if (sShowingNotificationDialog) {
            // A dialog for an earlier push is still open. This push is not queued here, so the
            // user sees only the first one.
            Log.d(TAG, "❌ 正在显示通知弹框，不重复显示");
            return;
        }

        // 检查消息状态，如果已经点击或已处理，不显示弹窗
        UmengMessageBean messageBean = PushNotificationManager.getInstance().getLastUmengMessageBean();
        // sameMessage is true only when the manager's last bean has this msg_id. Only then do its
        // click and handle flags block the dialog, and only then are they updated on confirm or
        // cancel.
        boolean sameMessage = messageBean != null && messageBean.getuMessage() != null
                && msg.msg_id != null && msg.msg_id.equals(messageBean.getuMessage().msg_id);
        if (sameMessage) {
            if (messageBean.isClick() || messageBean.isHandle()) {
                Log.d(TAG, "❌ 消息已点击或已处理，不显示弹框，isClick=" + messageBean.isClick() + ", isHandle=" + messageBean.isHandle());
                return;
            }
        }

        try {
            // The flag is set before posting to the UI thread. So a second push that arrives
            // before the runnable runs is already rejected.
            sShowingNotificationDialog = true;
            Log.d(TAG, "✓ 准备在主线程显示弹框");

            // 在主线程中显示弹框
            activity.runOnUiThread(() -> {
                try {
                    // A missing title falls back to a default heading, and a missing body to an
                    // empty string, so the dialog always has text to show.
                    String title = msg.title != null ? msg.title : "新消息";
                    String content = msg.text != null ? msg.text : "";

                    Log.d(TAG, "✓ 创建弹框，title: " + title + ", content: " + content);

                    // 使用 PushMessageHelper 统一提取消息ID和类型名称
                    String messageId = PushMessageHelper.extractMessageId(msg);
                    // The ID and type are extracted before the dialog is built, so both are
                    // captured for the confirm handler's navigation.
                    String typeName = PushMessageHelper.extractTypeName(msg);
                    Log.d(TAG, "提取消息ID: " + messageId + ", typeName: " + typeName);

                    new NoticeDialog.Builder<>(activity)
                            .setTitle(title)
                            .setContent(content)
                            .setConfirm("去查看")
                            .setCancel("关闭")
                            .setListener(new NoticeDialog.OnNoticeDialogListener() {
                                @Override
                                public void onConfirm() {
                                    Log.d(TAG, "✓ 用户点击确认");
                                    // 标记消息为已点击和已处理
                                    if (sameMessage) {
                                        // Marks the manager's bean as both clicked and handled,
                                        // which stops onActivityStarted and later calls from
                                        // prompting for it again.
                                        PushNotificationManager.getInstance().markMessageClicked(messageBean);
                                        PushNotificationManager.getInstance().markMessageHandled(messageBean);
                                    }
                                    // The msg_id is recorded in the handled-ID set even when the
                                    // bean belongs to a different message.
                                    markNotificationAsHandled(msg);
                                    // 清除本地保存的 messageId
                                    PushNotificationManager.getInstance().setLastPushMessageId("");
                                    // 清除 UmengMessageBean
                                    if (sameMessage) {
                                        PushNotificationManager.getInstance().clearLastUmengMessageBean();
                                    }
                                    Log.d(TAG, "用户点击确认，清除 lastPushMessageId 和 UmengMessageBean");
                                    // The flag is cleared before navigating, so a push that
                                    // arrives while the detail screen opens can show its own
                                    // dialog.
                                    sShowingNotificationDialog = false;
                                    // 跳转到消息通知详情页面
                                    if (StrUtil.isNotEmpty(messageId)) {
                                        // With an empty message ID the dialog simply closes and no
                                        // detail screen opens.
                                        MyCenterMessageNoticeDetailActivity.start(activity, messageId, typeName);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    Log.d(TAG, "✓ 用户点击取消");
                                    // 标记消息为已处理（用户已关闭）
                                    if (sameMessage) {
                                        // Closing counts as handled but not as clicked.
                                        PushNotificationManager.getInstance().markMessageHandled(messageBean);
                                    }
                                    markNotificationAsHandled(msg);
                                    // 清除本地保存的 messageId
                                    PushNotificationManager.getInstance().setLastPushMessageId("");
                                    // 清除 UmengMessageBean
                                    if (sameMessage) {
                                        PushNotificationManager.getInstance().clearLastUmengMessageBean();
                                    }
                                    Log.d(TAG, "用户点击取消，清除 lastPushMessageId 和 UmengMessageBean");
                                    // As on confirm, the guard is cleared so later pushes can show
                                    // a dialog again.
                                    sShowingNotificationDialog = false;
                                }
                            })
                            .show();
                } catch (Exception e) {
                    // If building the dialog throws, the flag is cleared here; otherwise every
                    // later push would be rejected for the rest of the process.
                    sShowingNotificationDialog = false;
                    Log.e(TAG, "创建或显示弹框时发生异常: " + e.getMessage(), e);
                }
            });
        } catch (Exception e) {
            // Covers a failure while posting the runnable, with the same reset as inside it.
            sShowingNotificationDialog = false;
            Log.e(TAG, "showNotificationDialog error: " + e.getMessage(), e);
        }
    }

    /**
     * 检查并显示待显示的通知栏 Dialog
     * 此方法已废弃，只输出日志
     */
    @Deprecated
    public static void checkAndShowPendingNotification(Activity activity) {
        // Kept so existing callers still compile. Calling it has no effect beyond the log line.
        Log.d(TAG, "checkAndShowPendingNotification已废弃");
    }

    /**
     * 初始化第三方SDK（友盟、Bugly等）
     * 确保只初始化一次
     *
     * @return true表示本次是首次初始化，false表示已经初始化过或初始化失败
     */
    public static synchronized boolean initThirdPartySdk() {
        Log.d(TAG, "initThirdPartySdk 被调用, sNeedCheckInAppMessage=" + sNeedCheckInAppMessage);
        // The synchronized method and the atomic check together serialize concurrent callers. Only
        // the first successful run returns true; later calls return false without touching any
        // SDK.
        if (sThirdPartySdkInitialized.get()) {
            Log.d(TAG, "sThirdPartySdkInitialized 已经是 true，跳过初始化");
            return false; // 已经初始化过
        }

        AppApplication app = getInstance();
        // Called before onCreate, it returns false and leaves the flag unset, so a later call can
        // still initialize.
        if (app == null) {
            Log.d(TAG, "app instance 为 null，返回 false");
            return false;
        }

        EasyLog.print(TAG, "三方SDK初始化initThirdPartySdk");
        try {
            // 加载已处理的通知ID
            loadHandledNotifications();
            // 加载待处理的通知
            loadPendingNotifications();

            // 初始化友盟
            UmengClient.init(app, AppConfig.isLogEnable());
            // All push routing happens in these callbacks. Receiving decides between a dialog and
            // a system notification, clicking marks the message handled and dequeues it, and
            // in-app messages go to the dialog.
            UmengClient.initPush(app, new UmengPush.UmengPushCallback() {
                
                @Override
                public void onRegisterSuccess(String deviceToken) {
                }
                
                @Override
                public void onRegisterFailed(String errorCode, String errorMessage) {
                }
                
                @Override
                public void onCustomMessageReceived(Context context, UMessage msg) {
                    // 自定义消息不显示通知
                    Log.d(TAG, "========== onCustomMessageReceived START ==========");
                    Log.d(TAG, "msg: " + (msg != null ? msg.title : "null"));
                    Log.d(TAG, "msg.text: " + (msg != null ? msg.text : "null"));
                    Log.d(TAG, "msg.extra: " + (msg != null ? msg.extra : "null"));
                    // Pass-through messages are only logged, so they never update the manager's
                    // bean or the check flag.
                    Log.d(TAG, "⚠️ 收到的是自定义消息（透传消息），不会显示通知栏或弹框");
                }
                
                @Override
                public boolean onNotificationReceived(Context context, UMessage msg, boolean isAppInForegroundEnd) {
                    Log.d(TAG, "========== onNotificationReceived START ==========");
                    Log.d(TAG, "msg: " + (msg != null ? msg.title : "null"));
                    Log.d(TAG, "msg.text: " + (msg != null ? msg.text : "null"));
                    Log.d(TAG, "msg.msg_id: " + (msg != null && msg.msg_id != null ? msg.msg_id : "null"));
                    Log.d(TAG, "isForeground: " + isAppInForegroundEnd);
                    Log.d(TAG, "sShowingNotificationDialog: " + sShowingNotificationDialog);

                    // 检查通知权限状态
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // POST_NOTIFICATIONS is a runtime permission from API 33. Its state is
                        // only logged and does not change what this callback returns.
                        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                                == PackageManager.PERMISSION_GRANTED;
                        Log.d(TAG, "通知权限状态 (Android 13+): " + hasPermission);
                        if (!hasPermission) {
                            Log.w(TAG, "⚠️ 没有通知权限，可能导致通知栏无法显示");
                        }
                    }

                    // 创建 UmengMessageBean 并存入 PushNotificationManager
                    try {
                        // The new bean becomes the manager's last message. onActivityStarted,
                        // showNotificationDialog and onNotificationClicked compare against it. A
                        // failure here is only logged, and the routing below still runs.
                        UmengMessageBean umengMessageBean = PushNotificationManager.getInstance().createAndSetUmengMessageBean(msg);
                        // 使用统一类提取 messageId
                        String messageId = PushMessageHelper.extractMessageId(msg);
                        if (StrUtil.isNotEmpty(messageId)) {
                            // The last push ID is recorded only when one can be extracted;
                            // confirming or cancelling the dialog resets it to an empty string.
                            PushNotificationManager.getInstance().setLastPushMessageId(messageId);
                            Log.d(TAG, "标记收到推送，messageId: " + messageId);
                        }
                        Log.d(TAG, "创建 UmengMessageBean: " + (umengMessageBean != null ? "成功" : "失败"));
                    } catch (Exception e) {
                        Log.e(TAG, "创建 UmengMessageBean 失败: " + e.getMessage());
                    }

                    // The return value tells the SDK whether the app took over the notification.
                    // true suppresses the system notification; false lets the SDK post it on its
                    // own.
                    if (isAppInForegroundEnd) {
                        // APP前台：只显示弹框，不显示通知栏
                        Log.d(TAG, "APP在前台，准备显示弹框");
                        // 获取当前activity
                        Activity currentActivity = ActivityManager.getInstance().getResumedActivity();
                        Log.d(TAG, "activity: " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));
                        // With no resumed activity, or only a splash screen, there is nowhere to
                        // show a dialog. The persisted flag tells the home screen to check
                        // messages, and the system notification is still suppressed.
                        if (currentActivity == null || isSplashActivity(currentActivity)) {
                            Log.d(TAG, "APP前台但当前是启动页或activity为null，标记需要检查站内消息");
                            // 标记需要在首页检查站内消息
                            setNeedCheckInAppMessage(true);
                            return true; // 返回true让SDK不显示通知栏
                        }
                        Log.d(TAG, "准备调用 showNotificationDialog");
                        // The dialog may still be declined, for example when one is already open
                        // or this message was already clicked or handled. In that case nothing
                        // appears, and true still suppresses the system notification.
                        showNotificationDialog(currentActivity, msg);
                        Log.d(TAG, "APP前台，显示弹框，不显示通知栏");
                        return true; // 返回true让SDK不显示通知栏
                    } else {
                        // APP后台：只显示通知栏，不显示弹框
                        Log.d(TAG, "APP后台，显示通知栏");
                        // 标记需要在下次进入APP时检查站内消息
                        setNeedCheckInAppMessage(true);
                        Log.d(TAG, "APP后台收到推送，标记需要检查站内消息");
                        // In the background the only trace left for the app is the flag set just
                        // above, plus the system notification the SDK posts.
                        return false; // 返回false让SDK显示通知栏
                    }
                }
                
                @Override
                public void onNotificationClicked(Context context, UMessage msg) {
                    // A tap means the user is opening this message, so the flag is cleared right
                    // away.
                    EasyLog.print(TAG, "通知被点击: " + (msg != null ? msg.title : "null"));
                    // 点击通知后，不需要检查站内消息
                    setNeedCheckInAppMessage(false);
                    Log.d(TAG, "通知被点击，设置 sNeedCheckInAppMessage = false");
                    // 标记 UmengMessageBean 为已点击和已处理
                    UmengMessageBean umengMessageBean = PushNotificationManager.getInstance().getLastUmengMessageBean();
                    // The manager's bean is updated only when it matches the tapped msg_id. A tap
                    // on an older notification leaves the newest bean as it is.
                    if (umengMessageBean != null && umengMessageBean.getuMessage() != null && 
                        umengMessageBean.getuMessage().msg_id != null && 
                        umengMessageBean.getuMessage().msg_id.equals(msg.msg_id)) {
                        PushNotificationManager.getInstance().markMessageClicked(umengMessageBean);
                        PushNotificationManager.getInstance().markMessageHandled(umengMessageBean);
                        Log.d(TAG, "标记 UmengMessageBean 为已点击和已处理");
                    }

                    // 标记通知为已处理
                    markNotificationAsHandled(msg);

                    // 从待处理队列中移除该通知
                    synchronized (sPendingNotifications) {
                        // Queued entries with the same msg_id are removed, and the queue is saved
                        // again right away so the removal survives a restart.
                        sPendingNotifications.removeIf(umengMessageBeanItem ->
                            umengMessageBeanItem != null && msg != null && msg.msg_id != null &&
                            msg.msg_id.equals(umengMessageBeanItem.getuMessage().msg_id));
                        savePendingNotifications();
                    }

                    // 使用统一的通知处理逻辑
                    PushMessageHelper.handleNotificationClick(context, msg);
                }
                
                @Override
                public void onInAppMessageShow(Context context, UMessage msg) {
                    Log.d(TAG, "========== onInAppMessageShow START ==========");
                    Log.d(TAG, "msg: " + (msg != null ? msg.title : "null"));
                    // 应用内消息显示回调
                    Activity currentActivity = ActivityManager.getInstance().getResumedActivity();
                    Log.d(TAG, "activity: " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));
                    // The resumed activity may be null or a splash screen. showNotificationDialog
                    // then returns without showing anything.
                    showNotificationDialog(currentActivity, msg);
                }
            });
            
            // 初始化Bugly
            CrashReport.initCrashReport(app, AppConfig.getBuglyId(), AppConfig.isDebug());
            
            // 设置JSON解析异常回调，上报到Bugly
            GsonFactory.setJsonCallback((typeToken, fieldName, jsonToken) -> {
                // This replaces the logging callback set in initNetworkConfig. From here on, JSON
                // parse problems are sent to Bugly as caught exceptions and no longer logged.
                CrashReport.postCatchedException(new IllegalArgumentException(
                    "JSON解析异常:  " + typeToken + "#" + fieldName + " -> " + jsonToken));
            });
            
            // 注册网络状态监听
            registerNetworkCallback(app);
            
            // 标记初始化完成
            sThirdPartySdkInitialized.set(true);
            
            // The success flag has just been set, so any later call returns false at the first
            // check.
            Log.i(TAG, "三方SDK初始化完成");
            Log.d(TAG, "三方SDK初始化完成，当前 sNeedCheckInAppMessage=" + sNeedCheckInAppMessage);
            return true; // 本次是首次初始化
        } catch (Throwable e) {
            // The flag stays false, so the next call runs the whole sequence again, including SDK
            // init and listener registration.
            Log.e(TAG, "三方SDK初始化失败", e);
            return false; // 初始化失败
        }
    }

    /**
     * 初始化广告SDK
     * 确保只初始化一次
     *
     * @param callback 初始化完成后的回调（可选）
     */
    public static synchronized void initAdSdk(Runnable callback) {
        // The callback runs on every path: already initialized, no application, success, failure
        // or exception. Callers can chain work after it whatever the outcome.
        if (sAdSdkInitialized.get()) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        AppApplication app = getInstance();
        if (app == null) {
            // Before onCreate there is no context for the SDK, so the caller continues without
            // ads.
            if (callback != null) {
                callback.run();
            }
            return;
        }

        // CsjAdHolder.INSTANCE.init returns before the SDK is ready, so the outcome arrives only
        // through the callback below.
        try {
            // 初始化穿山甲SDK
            CsjAdHolder.INSTANCE.init("YOUR_CSJ_APP_ID", app, new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.e("是广告SDK启动成功", "广告sdk启动成功");
                    // The flag is set before the callback runs, so code started from the callback
                    // already sees the SDK as initialized.
                    sAdSdkInitialized.set(true);
                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public void fail(int code, String message) {
                    // The flag is not set on failure, so the next initAdSdk call tries again.
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
            
            // 初始化是异步的，这里不立即标记为已初始化
            // 实际标记在初始化成功回调中处理
            Log.i(TAG, "广告SDK初始化中，等待回调...");
            
        } catch (Throwable e) {
            Log.e(TAG, "广告SDK初始化失败", e);
            // 即使失败也执行回调
            if (callback != null) {
                // A synchronous throw is treated like a failure: the flag stays false and the
                // caller continues.
                callback.run();
            }
        }
    }

    /**
     * 检查用户是否已登录
     * 
     * @return true已登录，false未登录
     */
    public static boolean isUserLoggedIn() {
        try {
            // A user counts as logged in when auth_token is non-empty. That is the same value the
            // HTTP interceptor sends in the token header, and any read error counts as logged out.
            String token = QuickMMKV.get("auth_token");
            return StrUtil.isNotEmpty(token);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 注册网络状态监听
     */
    private static void registerNetworkCallback(Application app) {
        try {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(app, ConnectivityManager.class);
            if (connectivityManager != null) {
                // The callback is registered on the default network for the rest of the process. A
                // lost connection shows a toast only when the top activity is a LifecycleOwner in
                // the RESUMED state, so no toast appears while the app is in the background.
                connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onLost(Network network) {
                        Activity activity = ActivityManager.getInstance().getTopActivity();
                        if (activity instanceof LifecycleOwner &&
                            ((LifecycleOwner) activity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                            ToastUtils.show(R.string.common_network_error);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            Log.e(TAG, "网络监听注册失败", e);
        }
    }

    /**
     * 检查隐私协议状态
     */
    public static boolean needShowPrivacyDialog() {
        try {
            // A null default instance, a missing agreement or any exception all return true. Every
            // uncertain case ends in showing the dialog.
            MMKV mmkv = MMKV.defaultMMKV();
            if (mmkv == null) {
                return true;
            }
            
            boolean agreed = mmkv.decodeBool(KEY_PRIVACY_AGREED, false);
            if (!agreed) {
                return true;
            }
            
            int version = mmkv.decodeInt(KEY_PRIVACY_VERSION, 0);
            // A missing version reads as 0, and 0 < 1 means the dialog is shown. A stored 1 gives
            // false while CURRENT_PRIVACY_VERSION is 1.
            return version < CURRENT_PRIVACY_VERSION;
            
        } catch (Throwable e) {
            Log.e(TAG, "检查隐私协议状态失败", e);
            return true;
        }
    }

    /**
     * 保存隐私协议同意状态
     */
    public static void setPrivacyAgreed() {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            if (mmkv != null) {
                // Both values are written together, so the next needShowPrivacyDialog call sees an
                // agreement at the current version and returns false.
                mmkv.encode(KEY_PRIVACY_AGREED, true);
                mmkv.encode(KEY_PRIVACY_VERSION, CURRENT_PRIVACY_VERSION);
            }
        } catch (Throwable e) {
            Log.e(TAG, "保存隐私协议状态失败", e);
        }
    }

    /**
     * 检查第三方SDK是否已初始化
     */
    public static boolean isThirdPartySdkInitialized() {
        return sThirdPartySdkInitialized.get();
    }

    /**
     * 检查广告SDK是否已初始化
     */
    public static boolean isAdSdkInitialized() {
        return sAdSdkInitialized.get();
    }

    // ==================== 生命周期回调 ====================

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before the Application attaches, so app-level resources use
        // the language chosen through MultiLanguages.
        super.attachBaseContext(MultiLanguages.attach(base));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes low-memory events to Glide so it can release its in-memory image caches.
        GlideApp.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards each trim level unchanged, so Glide decides how much cache to drop for that
        // level.
        GlideApp.get(this).onTrimMemory(level);
    }
}
