/*
 * Wraps the default EventBus so subscribers can register and unregister without tracking their own
 * state. A repeated register, or an unregister of an object that is not registered, is logged and
 * skipped. Errors from register and unregister are logged, not thrown. The post methods skip null
 * events but do not catch errors.
 */
package com.hjq.demo.util;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: EventBus 注册与解注册工具类
 * <p>
 * - 适合在 BaseActivity/BaseFragment 基类中集中管理
 * - 无需子类关心注册/解注册细节，减少遗漏与重复
 */
public class EventBusHelper {

    private static final String TAG = "EventBusHelper";

    /**
     * 注册订阅者（幂等）
     */
    public static void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        try {
            EventBus eventBus = EventBus.getDefault();
            // EventBus throws when the same subscriber registers twice, so the check comes first.
            if (!eventBus.isRegistered(subscriber)) {
                eventBus.register(subscriber);
            } else {
                // 已注册则跳过，避免 EventBus: Subscriber ... already registered 异常
                Log.w(TAG, "EventBus: " + subscriber.getClass().getName() + " 已经注册过了，跳过注册。");
            }
        } catch (Exception ignore) {
            // 防御性处理，注册异常仅记录日志
            Log.e(TAG, "EventBus 注册失败: " + ignore.getMessage());
            // The exception is logged and not rethrown, so the caller carries on unregistered.
            ignore.printStackTrace();
        }
    }

    /**
     * 解注册订阅者（安全）
     */
    public static void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        try {
            EventBus eventBus = EventBus.getDefault();
            // Only a registered subscriber is removed, which lets base classes call this on every
            // teardown.
            if (eventBus.isRegistered(subscriber)) {
                eventBus.unregister(subscriber);
            } else {
                // 未注册也可安全忽略
                Log.w(TAG, "EventBus: " + subscriber.getClass().getName() + " 尚未注册或已解绑，跳过解绑。");
            }
        } catch (Exception ignore) {
            // 同样防御
            Log.e(TAG, "EventBus 解绑失败: " + ignore.getMessage());
            ignore.printStackTrace();
        }
    }

    /**
     * 发布事件
     */
    public static void post(Object event) {
        if (null == event) {
            return;
        }
        // Unlike register and unregister, errors here reach the caller.
        EventBus.getDefault().post(event);
    }

    /**
     * 发布粘性事件
     */
    public static void postSticky(Object event) {
        if (null == event) {
            return;
        }
        // EventBus keeps the latest sticky event of each type, so subscribers that register later
        // still receive it.
        EventBus.getDefault().postSticky(event);
    }
}
