package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: one request or download that is still
 * running, with its lifecycle owner and tag. It hands each callback to the main thread, and drops it once the call
 * was cancelled (by {@link #cancel(Object)} or by the owner reaching DESTROYED).
 */
public final class LiveCall {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Every call opened and not yet finished. */
    private static final List<LiveCall> LIVE_CALLS = new ArrayList<>();

    private final LifecycleOwner mLifecycleOwner;
    private final Object mTag;
    private final LifecycleEventObserver mObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            cancelCall();
        }
    };
    private volatile Call mCall;
    private volatile boolean mCancelled;

    LiveCall(LifecycleOwner lifecycleOwner, Object tag) {
        mLifecycleOwner = lifecycleOwner;
        mTag = tag;
    }

    /** Cancels the running calls whose tag equals {@code tagOrOwner} or whose owner is {@code tagOrOwner}. */
    public static void cancel(Object tagOrOwner) {
        if (tagOrOwner == null) {
            return;
        }
        List<LiveCall> matched = new ArrayList<>();
        synchronized (LIVE_CALLS) {
            for (LiveCall liveCall : LIVE_CALLS) {
                if (liveCall.mLifecycleOwner == tagOrOwner || tagOrOwner.equals(liveCall.mTag)) {
                    matched.add(liveCall);
                }
            }
        }
        for (LiveCall liveCall : matched) {
            liveCall.cancelCall();
        }
    }

    /** Starts tracking {@code call}, and watches the owner's lifecycle from the main thread. */
    void open(Call call) {
        mCall = call;
        synchronized (LIVE_CALLS) {
            LIVE_CALLS.add(this);
        }
        if (mLifecycleOwner == null) {
            return;
        }
        runOnMain(() -> {
            Lifecycle lifecycle = mLifecycleOwner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                cancelCall();
            } else if (!mCancelled) {
                lifecycle.addObserver(mObserver);
            }
        });
    }

    /** The call now running for this request (a retry replaces the first one). */
    void replaceCall(Call call) {
        mCall = call;
        if (mCancelled) {
            call.cancel();
        }
    }

    /** Whether callbacks are still wanted: not cancelled, and the owner is not destroyed. */
    boolean isActive() {
        return !mCancelled && (mLifecycleOwner == null
                || mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED);
    }

    /** Runs {@code step} on the main thread, unless the call is no longer wanted by then. */
    void post(Runnable step) {
        MAIN_HANDLER.post(() -> {
            if (isActive()) {
                step.run();
            }
        });
    }

    /** Runs the last {@code step} on the main thread (unless no longer wanted), then stops tracking the call. */
    void finish(Runnable step) {
        MAIN_HANDLER.post(() -> {
            try {
                if (isActive()) {
                    step.run();
                }
            } finally {
                close();
            }
        });
    }

    private void close() {
        synchronized (LIVE_CALLS) {
            LIVE_CALLS.remove(this);
        }
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mObserver);
        }
    }

    void cancelCall() {
        mCancelled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
