/*
 * Hosts an H5 page in a BrowserView, started with a URL and an optional id passed as intent
 * extras. initView sets up the browser and a JavaScript bridge named Android, then initData loads
 * the URL or finishes when none is given. The bridge hands the page the saved auth token and the
 * id as JSON, but only while the WebView's current URL passes a same-origin check against the
 * loaded one; it also lets the page close the screen or open other screens.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.hutool.core.util.StrUtil;

import com.google.gson.Gson;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.ui.fragment.ShortDramaIncomeFragment;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.demo.widget.BrowserView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import timber.log.Timber;

public final class MyCenterVipWebActivity extends AppActivity {

    private static final String INTENT_KEY_URL = "intent_key_url";
    private static final String JS_INTERFACE_NAME = "Android";

    /**
     * WebView（BrowserView 封装）
     */
    private BrowserView mBrowserView;
    /**
     * Kept from initData as the origin reference for isCurrentPageTrusted; it stays null until a
     * URL has been loaded.
     */
    private String mLoadUrl;

    /**
     * Overwritten in initView by the intent extra, which is null when the one-argument start was
     * used; getToken's isNotEmpty check covers both null and empty.
     */
    private String id = "";

    /**
     * 启动 Activity（指定 URL）
     */
    public static void start(Context context, String url) {
        // An empty or null URL starts nothing and reports nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, MyCenterVipWebActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        context.startActivity(intent);
    }

    /**
     * 启动 Activity（指定 URL）
     */
    public static void start(Context context, String url,String id) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, MyCenterVipWebActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_vip_web;
    }

    @Override
    protected void initView() {

        id = getIntent().getStringExtra("id");
        mBrowserView = findViewById(R.id.wv_browser_view);
        mBrowserView.setLifecycleOwner(this); // 绑定生命周期（如暂停/销毁）
        mBrowserView.setBrowserViewClient(new BrowserView.BrowserViewClient());
        mBrowserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(mBrowserView));

        // 注入 JS 接口对象，命名必须与 JS 中的名称一致（如 Android.xxx）
        mBrowserView.addJavascriptInterface(new DataCenterJsInterface(), JS_INTERFACE_NAME);

        // 透明背景
        mBrowserView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initData() {
        // 从 Intent 里取 URL，如果没传就报错
        String url = getString(INTENT_KEY_URL);
        if (TextUtils.isEmpty(url)) {
            Timber.e("DateCenterActivity: url is empty");
            finish(); // 没 URL 就退出页面
            return;
        }
        Timber.i("DateCenterActivity: loading url = %s", url);
        mLoadUrl = url;
        mBrowserView.loadUrl(url);
    }

    private boolean isCurrentPageTrusted() throws Exception {
        // WebView.getUrl must be read on the UI thread while bridge calls arrive on a background
        // thread, so the check runs there as a FutureTask and get() blocks until it finishes; an
        // exception inside the check is rethrown from get().
        FutureTask<Boolean> task = new FutureTask<>(() -> DateCenterActivity.isSameOrigin(mBrowserView.getUrl(), mLoadUrl));
        runOnUiThread(task);
        return task.get();
    }

    // 供 H5 页面调用的 JS 接口
    private class DataCenterJsInterface {

        @JavascriptInterface
        public String getToken() {
            Timber.i("WebView: JS 调用了 getToken");
            try {
                // Returns an empty string rather than throwing, both when denied and on any error,
                // so the page always receives a string.
                if (!isCurrentPageTrusted()) {
                    Timber.w("WebView: getToken denied for current page");
                    return "";
                }
                Map<String, String> map = new HashMap<>();
                map.put("token", QuickMMKV.get("auth_token"));
                // The id key is added only when present: started with id "12", the JSON holds
                // token and id; started without one, only token.
                if (StrUtil.isNotEmpty(id)) {
                    map.put("id", id);
                }
                return new Gson().toJson(map); // 转成 JSON 字符串返回给前端
            } catch (Exception e) {
                Timber.e(e, "WebView: getToken error");
                return "";
            }
        }

        @JavascriptInterface
        public void onBack() {
            Timber.i("WebView: JS 调用了 onBack");
            runOnUiThread(() -> {
                // Skips the call when the screen is already finishing or destroyed, so repeated
                // onBack calls from the page do not finish it twice.
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void toView() {
            HomeActivity.start(MyCenterVipWebActivity.this, ShortDramaIncomeFragment.class);
        }

        @JavascriptInterface
        public void toInvite() {
            startActivity(MyCenterInviteFriendActivity.class);
        }
    }
}
