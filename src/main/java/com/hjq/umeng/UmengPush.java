/*
 * Wraps the Umeng push SDK in a lazily created singleton that an app sets up once through init and
 * then feeds with listeners. init keeps the application context, checks for two vendor push SDK
 * classes, prepares notification channels and obtains the PushAgent. It then installs a message
 * handler, an in-app message callback and a notification click handler before it registers the
 * device. Each installed handler logs the message and forwards it to whatever UmengPushCallback is
 * held in mCallback when the event arrives, while launch and open clicks first go to
 * OnNotificationClickHandler. Alias and tag calls reach the SDK through reflection and return
 * early until init has created the agent.
 */
package com.hjq.umeng;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushInAppMessageCallback;
import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

/**
 * 描述: 友盟推送工具类
 * 
 * 使用说明：
 * 1. 调用init方法初始化
 * 2. 设置callback监听推送事件
 * 3. 使用setAlias、addTag等方法设置别名和标签
 */
public final class UmengPush {

    private static final String TAG = "UmengPush";

    /**
     * Written only inside the synchronized block of getInstance; volatile lets a thread that skips
     * the lock on the first check see a fully constructed instance.
     */
    private static volatile UmengPush sInstance;

    /**
     * Application context from the last init that got past its null check; null before that, which
     * setInAppMessageDebugMode and setPlainTextSize treat as not initialized.
     */
    private Context mContext;
    /**
     * Assigned by init before any handler is installed; the alias and tag methods and
     * isPushEnabled treat null as not initialized.
     */
    private PushAgent mPushAgent;
    /**
     * Null until the SDK reports a successful registration; each later success overwrites it.
     */
    private String mDeviceToken;
    /**
     * Read each time an SDK event arrives rather than captured at init, so it may be set before or
     * after init; events that arrive while it is null are only logged.
     */
    private UmengPushCallback mCallback;

    /**
     * Consulted only by launchApp and openActivity in the click handler; dealWithCustomAction
     * never asks it.
     */
    private OnNotificationClickHandler mClickHandler;

    public void setNotificationClickHandler(OnNotificationClickHandler handler) {
        this.mClickHandler = handler;
    }

    /**
     * When onNotificationClick returns true, the SDK's default launch or open is skipped, and so
     * is mCallback.onNotificationClicked for that click.
     */
    public interface OnNotificationClickHandler {
        /**
         * 处理通知点击事件
         * @param context Context
         * @param msg UMessage
         * @return true表示已处理, false表示交给默认处理
         */
        boolean onNotificationClick(Context context, UMessage msg);

        void onInAppMessageShow(Context context, UMessage msg);
    }

    /**
     * 推送回调接口
     */
    public interface UmengPushCallback {
        /**
         * 注册成功
         * @param deviceToken 设备Token
         */
        void onRegisterSuccess(String deviceToken);

        /**
         * 注册失败
         * @param code 错误码
         * @param desc 错误描述
         */
        void onRegisterFailed(String code, String desc);

        /**
         * 收到通知消息
         * @param context Context
         * @param msg UMessage
         * @param isAppForeground 是否在APP前台
         * @return true表示接管处理（前台时不显示通知栏），false表示由SDK默认处理（显示通知栏）
         */
        default boolean onNotificationReceived(Context context, UMessage msg, boolean isAppForeground) {
            // The default bases the decision on foreground state. In the foreground it returns
            // true, so getNotification returns null and nothing is posted; in the background it
            // returns false, so the SDK builds the notification.
            return isAppForeground;
        }

        /**
         * 收到透传消息
         * @param context Context
         * @param msg UMessage
         */
        void onCustomMessageReceived(Context context, UMessage msg);

        /**
         * 点击通知打开
         * @param context Context
         * @param msg UMessage
         */
        void onNotificationClicked(Context context, UMessage msg);

        /**
         * 应用内消息被点击
         * @param context Context
         * @param msg UMessage
         */
        default void onInAppMessageClicked(Context context, UMessage msg) {}

        /**
         * 应用内消息关闭
         * @param context Context
         * @param msg UMessage
         */
        default void onInAppMessageDismissed(Context context, UMessage msg) {}

        /**
         * 应用内消息显示
         * @param context Context
         * @param msg UMessage
         */
        default void onInAppMessageShow(Context context, UMessage msg) {}
    }

    /**
     * Private, so getInstance is the only way to obtain the shared instance.
     */
    private UmengPush() {}

    /**
     * The outer check avoids taking the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static UmengPush getInstance() {
        if (sInstance == null) {
            synchronized (UmengPush.class) {
                if (sInstance == null) {
                    sInstance = new UmengPush();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化推送SDK
     * 
     * @param context Context
     * @param appKey AppKey（当前未使用）
     */
    public void init(Context context, String appKey) {
        // A null context makes init a no-op and leaves mPushAgent null, so the agent-dependent
        // methods keep returning early.
        if (context == null) {
            return;
        }

        // Only the application context is stored, so the singleton never holds on to an Activity
        // that was passed in.
        mContext = context.getApplicationContext();

        // 初始化第三方厂商推送通道
        initManufacturerPush(context);

        // 创建通知渠道
        createNotificationChannel(context);

        // 初始化PushAgent
        mPushAgent = PushAgent.getInstance(context);

        // 设置消息处理器
        setMessageHandler(context);

        // 设置应用内消息回调
        setInAppMessageCallback(context);

        // 设置通知点击事件处理器
        setNotificationClickHandler(context);

        // 注册推送服务
        registerPush(context);
    }

    /**
     * 初始化推送SDK
     *
     * @param context Context
     */
    public void init(Context context) {
        // Runs the same sequence as the two-argument overload. The agent must be obtained before
        // the three setter calls and registerPush, because each of them dereferences mPushAgent.
        if (context == null) {
            return;
        }

        mContext = context.getApplicationContext();

        // 初始化第三方厂商推送通道
        initManufacturerPush(context);

        // 创建通知渠道
        createNotificationChannel(context);

        // 初始化PushAgent
        mPushAgent = PushAgent.getInstance(context);

        // 设置消息处理器
        setMessageHandler(context);

        // 设置应用内消息回调
        setInAppMessageCallback(context);

        // 设置通知点击事件处理器
        setNotificationClickHandler(context);

        // 注册推送服务
        registerPush(context);
    }

    /**
     * 初始化第三方厂商推送通道
     * 注意：这里只检测厂商SDK是否集成并记录日志
     *
     * @param context Context
     */
    private void initManufacturerPush(Context context) {
        Log.i(TAG, "厂商推送通道初始化开始...");
        initOppoPush(context);
        initMeizuPush(context);
        Log.i(TAG, "厂商推送通道初始化完成");
    }

    /**
     * 初始化OPPO推送通道
     */
    private void initOppoPush(Context context) {
        try {
            // Class.forName succeeds only when the vendor SDK class is on the classpath. A missing
            // class is the expected case and is logged at debug level; any other exception is
            // logged at error level, and nothing propagates to init.
            Class.forName("com.heytap.msp.push.mode.DataMessageCallback");
            Log.i(TAG, "OPPO推送SDK已集成");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "OPPO推送SDK未集成");
        } catch (Exception e) {
            Log.e(TAG, "OPPO推送初始化异常: " + e.getMessage());
        }
    }

    /**
     * 初始化魅族推送通道
     */
    private void initMeizuPush(Context context) {
        try {
            Class.forName("com.meizu.cloud.pushsdk.PushManager");
            Log.i(TAG, "魅族推送SDK已集成");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "魅族推送SDK未集成");
        } catch (Exception e) {
            Log.e(TAG, "魅族推送初始化异常: " + e.getMessage());
        }
    }

    /**
     * 创建通知渠道
     */
    private void createNotificationChannel(Context context) {
        // 创建默认模式渠道
        UPushNotificationChannel.getDefaultMode(context);
        // 创建静默模式渠道
        UPushNotificationChannel.getSilenceMode(context);
    }

    /**
     * 获取应用名称
     */
    private String getApplicationName(Context context) {
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // labelRes is 0 when the manifest label is a literal string rather than a resource;
            // getString(0) then throws and the catch returns the fallback "App".
            int stringId = appInfo.labelRes;
            return context.getString(stringId);
        } catch (Exception e) {
            return "App";
        }
    }

    /**
     * 设置消息处理器
     * 根据APP前后台状态处理通知展示
     */
    private void setMessageHandler(Context context) {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                // 处理透传消息
                Log.d(TAG, "========== dealWithCustomMessage (透传消息) ==========");
                // msg may be null here. The ternary avoids calling toString on it, and the field
                // logs run only when it is present, a pattern repeated in every handler below.
                Log.d(TAG, "msg: " + (msg != null ? msg.toString() : "null"));
                if (msg != null) {
                    Log.d(TAG, "msg.title: " + msg.title);
                    Log.d(TAG, "msg.text: " + msg.text);
                    Log.d(TAG, "msg.extra: " + msg.extra);
                }
                // Pass-through messages never build a notification in this method; they go to the
                // callback as received, even a null msg.
                if (mCallback != null) {
                    mCallback.onCustomMessageReceived(context, msg);
                }
            }

            /**
             * 生成通知
             * @param context Context
             * @param msg UMessage
             * @return Notification对象，用于显示通知，如果返回null则不显示
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Log.d(TAG, "========== getNotification (通知消息) ==========");
                Log.d(TAG, "msg: " + (msg != null ? msg.toString() : "null"));
                if (msg != null) {
                    Log.d(TAG, "msg.title: " + msg.title);
                    Log.d(TAG, "msg.text: " + msg.text);
                    Log.d(TAG, "msg.extra: " + msg.extra);
                }
                // 判断APP是否在前台
                boolean isAppForeground = isAppInForeground(context);
                Log.d(TAG, "APP在前台: " + isAppForeground);
                
                // 回调给业务层，由业务层决定是否接管处理
                if (mCallback != null) {
                    // Only one outcome suppresses the notification: foreground with intercept true
                    // returns null. With the default callback, a foreground app gets null and a
                    // background app gets the SDK notification. An override that returns false in
                    // the foreground, or true in the background, falls through to the final super
                    // call and still shows it.
                    boolean intercept = mCallback.onNotificationReceived(context, msg, isAppForeground);
                    
                    if (isAppForeground && intercept) {
                        // APP在前台且接管处理：不显示通知栏，由回调自行处理通知
                        Log.d(TAG, "APP在前台，不显示通知栏，由回调自行处理");
                        return null;
                    } else if (!isAppForeground && !intercept) {
                        // APP在后台且不接管：显示通知栏
                        Log.d(TAG, "APP在后台，显示通知栏");
                        return super.getNotification(context, msg);
                    }
                }
                
                // 默认处理：显示通知栏
                return super.getNotification(context, msg);
            }
        };
        
        mPushAgent.setMessageHandler(messageHandler);
    }
    
    /**
     * 判断APP是否在前台
     *
     * @param context Context
     * @return true:前台 false:后台
     */
    private boolean isAppInForeground(Context context) {
        // Every failure path reports background: null context, no ActivityManager, a null or empty
        // process list, no process named after the package, or an exception. getNotification then
        // always shows the notification, whatever the callback returns.
        if (context == null) {
            return false;
        }
        try {
            android.app.ActivityManager activityManager = (android.app.ActivityManager) 
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return false;
            }
            java.util.List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = 
                    activityManager.getRunningAppProcesses();
            if (appProcesses == null || appProcesses.isEmpty()) {
                return false;
            }
            // The app's main process is the one named after the package (a push channel process
            // may come first), and it counts as foreground only at exactly IMPORTANCE_FOREGROUND.
            for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess != null && context.getPackageName().equals(appProcess.processName)) {
                    return appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "isAppInForeground error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 设置应用内消息回调（弹窗消息）
     */
    private void setInAppMessageCallback(Context context) {
        // Each SDK in-app event maps one-to-one onto a default method of UmengPushCallback, so
        // apps that do not override them get no-ops.
        com.umeng.message.api.UPushInAppMessageCallback callback = new com.umeng.message.api.UPushInAppMessageCallback() {
            @Override
            public void onShow(Context context, UMessage msg) {
                Log.d(TAG, "========== onShow (应用内消息显示) ==========");
                Log.d(TAG, "msg: " + (msg != null ? msg.toString() : "null"));
                if (msg != null) {
                    Log.d(TAG, "msg.title: " + msg.title);
                    Log.d(TAG, "msg.text: " + msg.text);
                    Log.d(TAG, "msg.extra: " + msg.extra);
                }
                if (mCallback != null) {
                    mCallback.onInAppMessageShow(context, msg);
                }
            }

            @Override
            public void onClick(Context context, UMessage msg) {
                Log.d(TAG, "========== onClick (应用内消息点击) ==========");
                Log.d(TAG, "msg: " + (msg != null ? msg.toString() : "null"));
                if (msg != null) {
                    Log.d(TAG, "msg.title: " + msg.title);
                    Log.d(TAG, "msg.text: " + msg.text);
                    Log.d(TAG, "msg.extra: " + msg.extra);
                }
                if (mCallback != null) {
                    mCallback.onInAppMessageClicked(context, msg);
                }
            }

            @Override
            public void onDismiss(Context context, UMessage msg) {
                Log.d(TAG, "========== onDismiss (应用内消息关闭) ==========");
                Log.d(TAG, "msg: " + (msg != null ? msg.toString() : "null"));
                if (msg != null) {
                    Log.d(TAG, "msg.title: " + msg.title);
                    Log.d(TAG, "msg.text: " + msg.text);
                    Log.d(TAG, "msg.extra: " + msg.extra);
                }
                if (mCallback != null) {
                    mCallback.onInAppMessageDismissed(context, msg);
                }
            }
        };
        mPushAgent.setInAppMessageCallback(callback);
    }

    /**
     * 设置通知点击事件处理器
     * 处理从通知栏点击打开应用的跳转
     */
    private void setNotificationClickHandler(Context context) {
        // There are three click paths. Custom actions always reach onNotificationClicked.
        // launchApp and openActivity first offer the click to mClickHandler, and they run the SDK
        // default and notify mCallback only when it declines or is unset.
        UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
            /**
             * 处理自定义行为通知
             * @param context Context
             * @param msg UMessage
             */
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Log.d(TAG, "========== dealWithCustomAction (通知点击) ==========");
                Log.d(TAG, "msg: " + (msg != null ? msg.toString() : "null"));
                if (msg != null) {
                    Log.d(TAG, "msg.title: " + msg.title);
                    Log.d(TAG, "msg.text: " + msg.text);
                    Log.d(TAG, "msg.extra: " + msg.extra);
                }
                // 回调通知点击
                if (mCallback != null) {
                    // No default SDK action runs for a custom action, so the callback is the only
                    // place this click is handled.
                    mCallback.onNotificationClicked(context, msg);
                }
            }

            /**
             * 处理通知消息（默认启动应用）
             */
            @Override
            public void launchApp(Context context, UMessage msg) {
                Log.d(TAG, "========== launchApp (点击通知启动应用) ==========");
                Log.d(TAG, "msg: " + (msg != null ? msg.toString() : "null"));
                if (msg != null) {
                    Log.d(TAG, "msg.title: " + msg.title);
                    Log.d(TAG, "msg.text: " + msg.text);
                    Log.d(TAG, "msg.extra: " + msg.extra);
                }
                // 先尝试使用自定义处理器
                if (mClickHandler != null && mClickHandler.onNotificationClick(context, msg)) {
                    // Returning here skips both super.launchApp and
                    // mCallback.onNotificationClicked, so the handler owns the whole click.
                    Log.d(TAG, "mClickHandler handled the launch");
                    return;
                }
                // 如果处理器未处理，执行默认启动
                super.launchApp(context, msg);
                // 回调给App层
                if (mCallback != null) {
                    // Notified after the default launch has been started, never instead of it.
                    mCallback.onNotificationClicked(context, msg);
                }
            }

            /**
             * 处理打开Activity动作
             */
            @Override
            public void openActivity(Context context, UMessage msg) {
                Log.d(TAG, "========== openActivity (点击通知打开Activity) ==========");
                Log.d(TAG, "msg: " + (msg != null ? msg.toString() : "null"));
                if (msg != null) {
                    Log.d(TAG, "msg.title: " + msg.title);
                    Log.d(TAG, "msg.text: " + msg.text);
                    Log.d(TAG, "msg.extra: " + msg.extra);
                }
                // 先尝试使用自定义处理器
                if (mClickHandler != null && mClickHandler.onNotificationClick(context, msg)) {
                    // Same early exit as launchApp: super.openActivity and the callback are both
                    // skipped.
                    Log.d(TAG, "mClickHandler handled the open");
                    return;
                }
                // 如果处理器未处理，执行默认打开
                super.openActivity(context, msg);
                // 回调给App层
                if (mCallback != null) {
                    mCallback.onNotificationClicked(context, msg);
                }
            }
        };
        mPushAgent.setNotificationClickHandler(clickHandler);
    }

    /**
     * 注册推送服务
     */
    private void registerPush(Context context) {
        // The outcome arrives through this callback rather than as a return value, so the token
        // can only be read after onSuccess has run. Right after register, in-app debug mode is
        // switched on for every init.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e(TAG, "推送注册成功onSuccess: " + deviceToken);
                // Stored before mCallback is notified, so getDeviceToken already returns the new
                // token inside onRegisterSuccess.
                mDeviceToken = deviceToken;
                if (mCallback != null) {
                    mCallback.onRegisterSuccess(deviceToken);
                }
            }

            @Override
            public void onFailure(String code, String desc) {
                Log.e(TAG, "推送注册失败onFailure: " + code + " " + desc);
                // A failure leaves mDeviceToken unchanged, which is null if no registration has
                // succeeded yet.
                if (mCallback != null) {
                    mCallback.onRegisterFailed(code, desc);
                }
            }
        });

        // 开启应用内消息Debug模式
        InAppMessageManager.getInstance(context).setInAppMsgDebugMode(true);
    }

    /**
     * 获取设备Token
     * @return 设备Token
     */
    public String getDeviceToken() {
        // Null until the first successful registration. It lets a caller that set its callback
        // after registration finished still read the token.
        return mDeviceToken;
    }

    /**
     * 设置推送回调
     * @param callback 推送回调接口
     */
    public void setCallback(UmengPushCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 判断推送是否已启用
     * @return true:已启用 false:未启用
     */
    public boolean isPushEnabled() {
        // Reports only that init created the agent; it says nothing about whether registration
        // succeeded.
        return mPushAgent != null;
    }

    /**
     * 设置应用内消息Debug模式
     * 
     * @param enable 是否启用Debug模式
     * @param context Context
     */
    public void setInAppMessageDebugMode(boolean enable, Context context) {
        // mContext serves only as the init marker; the manager is looked up with the context
        // passed in. Because init always turns debug mode on, this call is the way to change it
        // later.
        if (mContext == null) {
            Log.w(TAG, "setInAppMessageDebugMode: mContext is null, please call init() first");
            return;
        }
        InAppMessageManager.getInstance(context).setInAppMsgDebugMode(enable);
    }

    /**
     * 展示应用内消息（需要在活动页面调用）
     * 
     * @param activity Activity实例
     * @param label 推送消息中的标识字段（如testInAPP），需为英文字母、数字或下划线组成
     */
    public void showCardMessage(Activity activity, String label) {
        // 使用默认关闭回调
        showCardMessage(activity, label, (IUmengInAppMsgCloseCallback) null);
    }

    /**
     * 展示应用内消息（需要在活动页面调用）
     * 
     * @param activity Activity实例
     * @param label 推送消息中的标识字段（如testInAPP），需为英文字母、数字或下划线组成
     * @param callback 关闭回调（可选，传null则使用默认实现）
     */
    public void showCardMessage(Activity activity,
                                String label,
                                IUmengInAppMsgCloseCallback callback) {
        // The checks run in order and each failure only logs: null activity, then empty label,
        // then the pattern. The whole label must match, so "testInAPP" and "card_1" pass, while
        // "card-1" and "card 1" are rejected.
        if (activity == null) {
            Log.w(TAG, "showCardMessage: activity is null");
            return;
        }
        if (TextUtils.isEmpty(label)) {
            Log.w(TAG, "showCardMessage: label is empty");
            return;
        }
        if (!label.matches("^[a-zA-Z0-9_]+$")) {
            Log.w(TAG, "showCardMessage: label must be English letters or numbers only, current: " + label);
            return;
        }

        try {
            // A null callback is replaced with one that only logs the close, so the SDK always
            // receives a non-null callback.
            IUmengInAppMsgCloseCallback realCallback = callback != null
                    ? callback
                    : new IUmengInAppMsgCloseCallback() {
            @Override
            public void onClose() {
                        // 默认实现，仅打印日志
                        Log.d(TAG, "showCardMessage: label=" + label + " closed");
            }
        };

            // The manager comes from the stored application context, and the card is shown on the
            // given activity. The log below means only that the call returned without throwing.
            InAppMessageManager.getInstance(mContext).showCardMessage(activity, label, realCallback);
            Log.i(TAG, "showCardMessage: label=" + label + " sent to server");
        } catch (Exception e) {
            Log.e(TAG, "showCardMessage error: " + e.getMessage(), e);
        }
    }

    /**
     * 设置纯文本消息样式参数
     * 
     * @param titleTextSize 标题文本大小
     * @param contentTextSize 正文文本大小
     * @param buttonTextSize 按钮文本大小
     */
    public void setPlainTextSize(int titleTextSize, int contentTextSize, int buttonTextSize) {
        if (mContext == null) {
            Log.w(TAG, "setPlainTextSize: mContext is null, please call init() first");
            return;
        }
        
        try {
            // The three sizes are passed through without range checks; any exception from the SDK
            // is logged and swallowed.
            InAppMessageManager.getInstance(mContext).setPlainTextSize(
                    titleTextSize, 
                    contentTextSize, 
                    buttonTextSize
            );
            Log.i(TAG, "setPlainTextSize: title=" + titleTextSize + 
                    ", content=" + contentTextSize + 
                    ", button=" + buttonTextSize);
        } catch (Exception e) {
            Log.e(TAG, "setPlainTextSize error: " + e.getMessage(), e);
        }
    }

    /**
     * 设置别名.
     * 
     * @param alias 别名
     * @param aliasType 别名类型
     */
    public void setAlias(String alias, String aliasType) {
        // An empty alias is rejected, but aliasType is not checked and is passed on as given, null
        // included.
        if (mPushAgent == null || TextUtils.isEmpty(alias)) {
            Log.w(TAG, "setAlias: mPushAgent is null or alias is empty");
            return;
        }
        try {
            // 使用反射调用 setAlias(String, String, ICallBack)
            Class<?> iCallBackClass = Class.forName("com.umeng.message.UmengTrackAgent$ICallBack");
            // The method is looked up by the exact signature (String, String, ICallBack) on the
            // agent's runtime class. If that type or method is absent, the call ends in a warning
            // rather than an error.
            java.lang.reflect.Method method = mPushAgent.getClass().getMethod(
                    "setAlias", String.class, String.class, iCallBackClass);
            // No callback is passed, so the log that follows reports only that invoke returned,
            // not how the server answered.
            method.invoke(mPushAgent, alias, aliasType, null);
            Log.i(TAG, "setAlias success: alias=" + alias + ", type=" + aliasType);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "setAlias: ICallBack class not found, SDK version may not support this method");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "setAlias: method not found, SDK version may not support this method");
        } catch (Exception e) {
            // Exceptions thrown inside setAlias arrive wrapped in InvocationTargetException and
            // end up here, as do access failures.
            Log.e(TAG, "setAlias error: " + e.getMessage(), e);
        }
    }

    /**
     * 删除别名.
     * 
     * @param alias 别名
     * @param aliasType 别名类型
     */
    public void removeAlias(String alias, String aliasType) {
        if (mPushAgent == null || TextUtils.isEmpty(alias)) {
            Log.w(TAG, "removeAlias: mPushAgent is null or alias is empty");
            return;
        }
        try {
            // 使用反射调用 removeAlias(String, String, ICallBack)
            Class<?> iCallBackClass = Class.forName("com.umeng.message.UmengTrackAgent$ICallBack");
            // Uses the same signature lookup and null callback as setAlias, so the same catch
            // rules apply.
            java.lang.reflect.Method method = mPushAgent.getClass().getMethod(
                    "removeAlias", String.class, String.class, iCallBackClass);
            method.invoke(mPushAgent, alias, aliasType, null);
            Log.i(TAG, "removeAlias success: alias=" + alias);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "removeAlias: ICallBack class not found, SDK version may not support this method");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "removeAlias: method not found, SDK version may not support this method");
        } catch (Exception e) {
            Log.e(TAG, "removeAlias error: " + e.getMessage(), e);
        }
    }

    /**
     * 添加标签.
     * 
     * @param tag 标签
     */
    public void addTag(String tag) {
        if (mPushAgent == null || TextUtils.isEmpty(tag)) {
            Log.w(TAG, "addTag: mPushAgent is null or tag is empty");
            return;
        }
        try {
            // 使用反射调用 getTagManager() 和 addTags()
            java.lang.reflect.Method getTagManagerMethod = 
                    mPushAgent.getClass().getMethod("getTagManager");
            // getTagManager is resolved on the runtime class. If it returns null, the call is
            // skipped and nothing at all is logged.
            Object tagManager = getTagManagerMethod.invoke(mPushAgent);
            if (tagManager != null) {
                // 使用 addTags(ResultCallBack, String...) 方法
                Class<?> resultCallBackClass = Class.forName("com.umeng.message.TagManager$ResultCallBack");
                java.lang.reflect.Method addTagsMethod = tagManager.getClass().getMethod(
                        "addTags", resultCallBackClass, String[].class);
                // The varargs String... parameter is seen by reflection as String[], so the single
                // tag is wrapped in a one-element array that fills that one parameter; the first
                // argument is the null result callback.
                addTagsMethod.invoke(tagManager, null, new String[]{tag});
                Log.i(TAG, "addTag success: tag=" + tag);
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "addTag: ResultCallBack class not found, SDK version may not support this method");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "addTag: method not found, SDK version may not support this method");
        } catch (Exception e) {
            Log.e(TAG, "addTag error: " + e.getMessage(), e);
        }
    }

    /**
     * 删除标签.
     * 
     * @param tag 标签
     */
    public void deleteTag(String tag) {
        if (mPushAgent == null || TextUtils.isEmpty(tag)) {
            Log.w(TAG, "deleteTag: mPushAgent is null or tag is empty");
            return;
        }
        try {
            // 使用反射调用 getTagManager() 和 deleteTags()
            java.lang.reflect.Method getTagManagerMethod = 
                    mPushAgent.getClass().getMethod("getTagManager");
            Object tagManager = getTagManagerMethod.invoke(mPushAgent);
            if (tagManager != null) {
                // 使用 deleteTags(ResultCallBack, String...) 方法
                Class<?> resultCallBackClass = Class.forName("com.umeng.message.TagManager$ResultCallBack");
                java.lang.reflect.Method deleteTagsMethod = tagManager.getClass().getMethod(
                        "deleteTags", resultCallBackClass, String[].class);
                // Follows the same two-step lookup and array wrapping as addTag; a null tag
                // manager also skips the call without a log.
                deleteTagsMethod.invoke(tagManager, null, new String[]{tag});
                Log.i(TAG, "deleteTag success: tag=" + tag);
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "deleteTag: ResultCallBack class not found, SDK version may not support this method");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "deleteTag: method not found, SDK version may not support this method");
        } catch (Exception e) {
            Log.e(TAG, "deleteTag error: " + e.getMessage(), e);
        }
    }

    /**
     * 获取PushAgent实例（供高级用法使用）
     * @return PushAgent实例
     */
    public PushAgent getPushAgent() {
        // Returns the live agent the handlers were installed on; null before init.
        return mPushAgent;
    }

    /**
     * 关闭推送功能（空实现）
     */
    public void disablePush() {
    }

    /**
     * 开启推送功能（空实现）
     */
    public void enablePush() {
    }
}
