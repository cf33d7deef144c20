package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the Toaster library (com.hjq.toast), which no registry serves: shows a short toast from any
 * thread, in the view of the style given to {@link #init}; does nothing before init.
 */
public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Application sApplication;
    private static IToastStyle sStyle;
    private static IToastInterceptor sInterceptor;

    private ToastUtils() {}

    public static void init(Application application, IToastStyle style) {
        sApplication = application;
        sStyle = style;
    }

    /** The stand-in makes no debug-only checks. */
    public static void setDebugMode(boolean debug) {}

    public static void setInterceptor(IToastInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static void show(int id) {
        if (sApplication == null) {
            return;
        }
        show(sApplication.getString(id));
    }

    public static void show(CharSequence text) {
        if (sApplication == null || text == null || text.length() == 0) {
            return;
        }
        if (sInterceptor != null && sInterceptor.intercept(text)) {
            return;
        }
        HANDLER.post(() -> {
            Toast toast = new Toast(sApplication);
            View view = sStyle != null ? sStyle.createView(sApplication) : null;
            TextView message = view != null ? view.findViewById(android.R.id.message) : null;
            if (message == null) {
                toast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
            } else {
                message.setText(text);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        });
    }
}
