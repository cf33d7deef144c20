/*
 * Loads a URL from the intent into a BrowserView with the default clients and a JavaScript bridge
 * named "Android", and closes at once when the URL is missing. initData records the loaded URL in
 * mLoadUrl. The bridge's getToken compares the WebView's current URL with it by scheme, host and
 * port on the UI thread, then returns the stored token with a fixed id. onBack lets the page close
 * the activity.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.demo.widget.BrowserView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import timber.log.Timber;

/**
 * 数据中心
 */
public final class DateCenterActivity extends AppActivity {

    /**
     * Written only by start and read in initData.
     */
    private static final String INTENT_KEY_URL = "intent_key_url";
    private static final String JS_INTERFACE_NAME = "Android";
    private BrowserView mBrowserView;
    private String mLoadUrl;

    /**
     * 启动页面
     */
    public static void start(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, DateCenterActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        // Unlike DataCenterActivity.start, no FLAG_ACTIVITY_NEW_TASK is added.
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_center;
    }

    @Override
    protected void initView() {
        mBrowserView = findViewById(R.id.wv_browser_view);

        // 设置生命周期感知
        mBrowserView.setLifecycleOwner(this);

        // 设置浏览器客户端
        mBrowserView.setBrowserViewClient(new BrowserView.BrowserViewClient());
        mBrowserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(mBrowserView));

        // 添加 JS 接口
        mBrowserView.addJavascriptInterface(new DataCenterJsInterface(), JS_INTERFACE_NAME);
    }

    @Override
    protected void initData() {
        String url = getString(INTENT_KEY_URL);

        if (TextUtils.isEmpty(url)) {
            Timber.e("DateCenterActivity: url is empty");
            finish();
            return;
        }

        Timber.i("DateCenterActivity: loading url = %s", url);
        // Recorded before loading so that isSameOrigin has a reference URL; on the empty path the
        // activity finishes and the field stays null.
        mLoadUrl = url;
        mBrowserView.loadUrl(url);
    }

    private boolean isCurrentPageTrusted() throws Exception {
        // Bridge calls arrive off the UI thread and getUrl must run on it, so the comparison runs
        // through runOnUiThread and get waits for its result.
        FutureTask<Boolean> task = new FutureTask<>(() -> isSameOrigin(mBrowserView.getUrl(), mLoadUrl));
        runOnUiThread(task);
        return task.get();
    }

    static boolean isSameOrigin(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        Uri a = Uri.parse(first);
        Uri b = Uri.parse(second);
        return TextUtils.equals(a.getScheme(), b.getScheme())
                && TextUtils.equals(a.getHost(), b.getHost())
                && a.getPort() == b.getPort();
    }

    /**
     * JS 接口类
     */
    private class DataCenterJsInterface {
        /**
         * 供 JS 调用的获取 Token 方法
         */
        @JavascriptInterface
        public String getToken() {
            Timber.i("WebView: JS 调用了 getToken");
            try {
                if (!isCurrentPageTrusted()) {
                    Timber.w("WebView: getToken denied for current page");
                    return "";
                }
                Map<String, Object> map = new HashMap<>();
                map.put("token", QuickMMKV.get("auth_token"));
                // id is an Integer here, so the JSON holds the number 14 rather than a string.
                map.put("id", 14);
                return new Gson().toJson(map);
            } catch (Exception e) {
                Timber.e(e, "WebView: getToken error");
                return "";
            }
        }

        /**
         * 供 JS 调用的返回事件
         */
        @JavascriptInterface
        public void onBack() {
            Timber.i("WebView: JS 调用了 onBack");
            // The state check covers a back call that arrives after the activity has already begun
            // finishing.
            runOnUiThread(() -> {
                // 检查 Activity 状态防止崩溃
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            });
        }
    }
}
