/*
 * Tracks live activities through the Application's lifecycle callbacks once init has registered
 * the instance. Creation appends to a list and destruction removes from it, so the last element is
 * the newest live activity. A separate field follows whichever activity is resumed and is cleared
 * on pause or destroy. The finish methods walk a snapshot of the list and call finish on matching
 * activities that are not already finishing.
 */
package com.hjq.demo.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : Activity 管理类
 *
 *    Keeps every live activity in creation order and the one currently resumed. Only touched on
 *    the main thread, where the lifecycle callbacks arrive.
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile ActivityManager sInstance;

    /** 存活的 Activity，按创建顺序 */
    private final List<Activity> mActivities = new ArrayList<>();

    /** 当前处于前台的 Activity */
    private Activity mResumedActivity;

    private Application mApplication;

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private ActivityManager() {}

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册 Activity 生命周期监听，每个 Application 只注册一次
     */
    public void init(Application application) {
        // Calling init again with the same Application is a no-op, so the callbacks are not
        // registered twice for it.
        if (mApplication == application) {
            return;
        }
        mApplication = application;
        // Activities tracked before are dropped, because the new Application reports only its own
        // lifecycle events.
        mActivities.clear();
        mResumedActivity = null;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 获取栈顶的 Activity（最后创建且未销毁的），没有时返回 null
     */
    public Activity getTopActivity() {
        if (mActivities.isEmpty()) {
            return null;
        }
        // The newest created activity, which need not be the resumed one; it can be paused or in
        // the background.
        return mActivities.get(mActivities.size() - 1);
    }

    /**
     * 获取当前处于 resumed 状态的 Activity，应用在后台时返回 null
     */
    public Activity getResumedActivity() {
        // Null between a pause and the next resume, which includes the time the app is in the
        // background.
        return mResumedActivity;
    }

    /**
     * 销毁指定类型的所有 Activity
     */
    public void finishActivity(Class<? extends Activity> clazz) {
        // Iterates over a copy, so a removal through onActivityDestroyed during the loop cannot
        // disturb iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Matches the exact class only; subclasses of clazz are left running.
            if (activity.getClass() == clazz && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 销毁所有的 Activity
     */
    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 销毁所有的 Activity，除了指定类型的
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... keepClasses) {
        // Exact class comparison: a subclass of a kept class is still finished. With no arguments,
        // every activity is finished.
        List<Class<? extends Activity>> keep = Arrays.asList(keepClasses);
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!keep.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Appending keeps creation order, which getTopActivity relies on.
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mResumedActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // The identity check stops a late pause of an older activity from clearing a newer one
        // that has already resumed.
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removes by identity; without this a destroyed activity would stay in the list and be
        // returned by getTopActivity.
        mActivities.remove(activity);
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }
}
