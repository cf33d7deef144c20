/*
 * Shows a web page, passed in by URL through the intent, in a BrowserView that sits inside a
 * pull-to-refresh layout with a status overlay, and treats the load as failed after 30 seconds.
 * The static start methods put the URL, and optionally a resource id, into the intent. initView
 * reads the id and tunes the WebView settings. initData then installs the weakly referencing view
 * and chrome clients, registers a JavaScript bridge named "Android", records the host of the
 * starting URL and begins the load. Load state is kept in two volatile flags, mPageLoadSuccess and
 * mHasError: loadUrlWithTimeout and reload reset them, the client callbacks set them, and the
 * timeout runnable reads them before it shows the error view. The bridge hands the stored token
 * and id to the page only while the current page's host matches the recorded host.
 */
package com.hjq.demo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.hutool.core.util.StrUtil;

import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.action.StatusAction;
import com.hjq.demo.aop.CheckNet;
import com.hjq.demo.aop.Log;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.demo.widget.BrowserView;
import com.hjq.demo.widget.StatusLayout;
import com.hjq.http.EasyLog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import timber.log.Timber;

/**
 * web页面
 */
public final class DataCenterActivity extends AppActivity
        implements StatusAction, OnRefreshListener {

    /**
     * Extra key written by both start overloads and read back in initData through getString.
     */
    private static final String INTENT_KEY_IN_URL = "url";

    // 30秒超时
    private static final long PAGE_LOAD_TIMEOUT = 30 * 1000L;

    private StatusLayout mStatusLayout;
    private SmartRefreshLayout mRefreshLayout;
    private BrowserView mBrowserView;
    /**
     * Resource id that getToken returns to the page; it stays "14" unless the intent carries a
     * non-null "id" extra.
     */
    private String id = "14";

    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread and may call
     * showError directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only one timeout is tracked at a time, and cancelTimeout must remove it before a new one is
     * posted.
     */
    private Runnable mTimeoutRunnable;

    /**
     * Set only in onPageFinished, and only when no error was recorded; once it is true the timeout
     * runnable does nothing.
     */
    private volatile boolean mPageLoadSuccess = false;

    /**
     * Set by every main-frame error callback; it stops onPageFinished and onProgressChanged from
     * replacing the error view with the page.
     */
    private volatile boolean mHasError = false;

    /**
     * Written on the UI thread in initData and read inside the FutureTask of isCurrentPageTrusted;
     * while it is null getToken returns "".
     */
    private volatile String mTrustedHost;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

    /**
     * An empty or null URL returns without launching anything. A non-Activity context has no task
     * of its own, so FLAG_ACTIVITY_NEW_TASK is added for it.
     */
    @CheckNet
    @Log
    public static void start(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, DataCenterActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    /**
     * Same as the one-argument overload, plus the "id" extra, which initView copies into id when
     * it is not null.
     */
    @CheckNet
    @Log
    public static void start(Context context, String url, String id) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, DataCenterActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        intent.putExtra("id", id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        // 接收资源id
        String intentId = getIntent().getStringExtra("id");
        // A missing extra leaves the default id in place.
        if (intentId != null) {
            id = intentId;
        }
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mRefreshLayout = findViewById(R.id.sl_browser_refresh);
        mBrowserView = findViewById(R.id.wv_browser_view);

        mBrowserView.setLifecycleOwner(this);
        // Pull-to-refresh routes to onRefresh, which calls reload.
        mRefreshLayout.setOnRefreshListener(this);

        optimizeWebViewSettings();
    }

    @Override
    protected void initData() {
        // The loading view stays up until onPageFinished, onProgressChanged at 80 or more, or an
        // error or timeout replaces it.
        showLoading();
        // true also deletes the on-disk cache files, so the first load fetches fresh content;
        // history is cleared as well, so back closes the activity instead of going to an earlier
        // page.
        mBrowserView.clearCache(true);
        mBrowserView.clearHistory();

        // 设置浏览器视图客户端
        mBrowserView.setBrowserViewClient(new SafeBrowserViewClient(this));
        // Both clients reach this activity only through a WeakReference and ignore callbacks once
        // it is finishing or destroyed.
        mBrowserView.setBrowserChromeClient(new SafeBrowserChromeClient(this, mBrowserView));

        // 注入JS接口
        mBrowserView.addJavascriptInterface(new WebAppInterface(), "Android");

        String url = getString(INTENT_KEY_IN_URL);
        if (!TextUtils.isEmpty(url)) {
            mTrustedHost = Uri.parse(url).getHost();
            loadUrlWithTimeout(url);
        } else {
            // With no URL there is nothing to load, so the error view's retry action closes the
            // activity.
            showError(listener -> finish());
        }
    }

    /**
     * 优化 WebView 设置
     */
    @SuppressLint({
            "SetJavaScriptEnabled",
            "JavascriptInterface",
            "AddJavascriptInterface"
    })
    private void optimizeWebViewSettings() {
        WebSettings settings = mBrowserView.getSettings();

        // ========== 基础设置 ==========
        settings.setJavaScriptEnabled(true);
        // DOM storage and database storage give the page localStorage and database storage.
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // ========== 缓存设置 ==========
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 视口设置
        settings.setUseWideViewPort(true);
        // With a wide viewport and overview mode, a page laid out wider than the screen starts
        // zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);

        // ========== 混合内容设置 ==========
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // ========== 字体和缩放设置 ==========
        settings.setTextZoom(100);  // 不缩放文字
        settings.setDefaultFontSize(16);  // 设置默认字体大小
        settings.setMinimumFontSize(8);  // 设置最小字体大小

        // 禁用 WebView 的自动缩放
        mBrowserView.setInitialScale(100);  // 初始缩放为 100%

        // Pinch zoom stays on through the built-in controls, while the next line hides the
        // on-screen zoom buttons.
        settings.setSupportZoom(true);  // 保持支持缩放功能
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // ========== 文件访问设置 ==========
        settings.setAllowFileAccess(true);

        // ========== 渲染优化 ==========
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // ========== 图片加载设置 ==========
        settings.setLoadsImagesAutomatically(true);
        // Together with automatic image loading, network images load as soon as the page
        // references them.
        settings.setBlockNetworkImage(false);

        // Lets audio and video start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);

        // ========== 硬件加速 ==========
        mBrowserView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // ========== User-Agent 优化 ==========
        String userAgent = settings.getUserAgentString();
        // Keeps the stock user agent and appends " AndroidApp", so the page can tell it is inside
        // this app from the suffix.
        settings.setUserAgentString(userAgent + " AndroidApp");
    }

    @Override
    public StatusLayout getStatusLayout() {
        // The showLoading, showComplete and showError calls in this class draw into this layout.
        return mStatusLayout;
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        finish();
    }

    /**
     * 拦截返回键，优先处理网页的后退逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; with no history left it falls through to the
        // superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载页面（带超时处理）
     */
    private void loadUrlWithTimeout(String url) {
        // 重置状态
        mPageLoadSuccess = false;
        // Reset both flags so that a success or error from an earlier load cannot affect the new
        // timeout check.
        mHasError = false;

        // 清除之前的超时任务
        cancelTimeout();

        // 设置新的超时任务
        mTimeoutRunnable = () -> {
            // 检查页面是否已经加载成功
            if (!mPageLoadSuccess && !mHasError && !isFinishing() && !isDestroyed()) {
                // The runnable fires only if neither flag was set and the activity is still alive;
                // its retry action calls reload, which posts its own timeout.
                EasyLog.print("WebView:  页面加载超时");
                showError(listener -> reload());
            }
        };

        // The timeout is posted before loadUrl, so a cancelTimeout call from onPageFinished always
        // finds it.
        mHandler.postDelayed(mTimeoutRunnable, PAGE_LOAD_TIMEOUT);

        // 加载URL
        mBrowserView.loadUrl(url);
    }

    /**
     * 取消超时任务
     */
    private void cancelTimeout() {
        // The null check lets cancelTimeout be called repeatedly, from onPageFinished, every error
        // callback and onDestroy.
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
            mTimeoutRunnable = null;
        }
    }

    /**
     * JS 调用接口
     */
    private boolean isCurrentPageTrusted() throws Exception {
        FutureTask<Boolean> task = new FutureTask<>(() -> {
            String url = mBrowserView.getUrl();
            return mTrustedHost != null && url != null && mTrustedHost.equalsIgnoreCase(Uri.parse(url).getHost());
        });
        runOnUiThread(task);
        // runOnUiThread runs the task at once when it is already on the UI thread; otherwise get
        // blocks the bridge thread until the check is done and rethrows any failure for getToken
        // to catch.
        return task.get();
    }

    public class WebAppInterface {

        @JavascriptInterface
        public String getToken() {
            try {
                // An untrusted page gets "" rather than null, the same as on any exception below.
                if (!isCurrentPageTrusted()) {
                    return "";
                }
                Map<String, Object> map = new HashMap<>();
                map.put("token", QuickMMKV.get("auth_token"));
                // id is a String here, so a stored token "abc" gives JSON with "token":"abc" and
                // "id":"14", with key order following the HashMap.
                map.put("id", id);
                return new Gson().toJson(map);
            } catch (Exception e) {
                Timber.e(e, "WebView: getToken error");
                return "";
            }
        }

        @JavascriptInterface
        public void onBack() {
            EasyLog.print("WebView: JS 调用了 backEvent");
            // finish must run on the UI thread, not on the bridge thread.
            runOnUiThread(() -> finish());
        }

        @JavascriptInterface
        public void toFansDetail(String jsonStr) {
            EasyLog.print("WebView: JS 调用了 toFansDetail" + jsonStr);

            // 忽略空参数和 "undefined" 字符串
            if (StrUtil.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                EasyLog.print("WebView: 参数为空或 undefined");
                return;
            }

            try {
                // Gson reads JSON numbers in a raw Map as Double, so {"id":10} gives 10.0 and
                // String.valueOf gives "10.0"; a string id such as "ab" passes through unchanged.
                Map<String, Object> params = new Gson().fromJson(jsonStr, Map.class);
                // A null result or a missing "id" key does nothing.
                if (params != null && params.containsKey("id")) {
                    String fansId = String.valueOf(params.get("id"));

                    // 处理 Gson 解析数字变浮点数的问题 (例如 "10.0")
                    if (fansId.endsWith(".0")) {
                        // Drops the last two characters, so "10.0" becomes "10".
                        fansId = fansId.substring(0, fansId.length() - 2);
                    }

                    EasyLog.print("WebView 解析成功，ID: " + fansId);
                    // fansId is reassigned above, so the lambda needs this effectively final copy.
                    String finalFansId = fansId;
                    runOnUiThread(() -> MyCenterFansDetailActivity.startActivity(DataCenterActivity.this, finalFansId));
                }
            } catch (Exception e) {
                // 捕获解析异常，防止崩溃
                Timber.e(e, "WebView: JSON 解析失败");
            }
        }
    }

    /**
     * 重新加载页面
     */
    @CheckNet
    private void reload() {
        // 重置状态
        mPageLoadSuccess = false;
        // reload duplicates loadUrlWithTimeout's reset and timeout steps, but reloads the
        // WebView's current URL instead of loading a given one.
        mHasError = false;

        // Shows loading before the reload, so a retry from the error view has visible feedback.
        showLoading();
        cancelTimeout();

        mTimeoutRunnable = () -> {
            if (!mPageLoadSuccess && !mHasError && !isFinishing() && !isDestroyed()) {
                showError(listener -> reload());
            }
        };
        mHandler.postDelayed(mTimeoutRunnable, PAGE_LOAD_TIMEOUT);

        // Reloads whatever page the WebView is showing now, which may differ from the starting URL
        // after in-page navigation.
        mBrowserView.reload();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator is stopped by finishRefresh in onPageFinished.
        reload();
    }

    @Override
    protected void onDestroy() {
        // 清理超时任务
        cancelTimeout();
        // Also drops anything else still queued on mHandler, so no runnable runs against a
        // destroyed view.
        mHandler.removeCallbacksAndMessages(null);

        if (mBrowserView != null) {
            mBrowserView.stopLoading();
            // Clears both clients before destroy, so late WebView callbacks do not reach this
            // activity.
            mBrowserView.setWebViewClient(null);
            mBrowserView.setWebChromeClient(null);
            mBrowserView.destroy();
        }

        super.onDestroy();
    }

    /**
     * 安全的 BrowserViewClient 实现
     */
    private static class SafeBrowserViewClient extends BrowserView.BrowserViewClient {
        /**
         * Each callback first gets the activity through getActivity and returns early on null, so
         * a finishing or collected activity is never touched.
         */
        private final WeakReference<DataCenterActivity> mActivityRef;

        SafeBrowserViewClient(DataCenterActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        private DataCenterActivity getActivity() {
            DataCenterActivity activity = mActivityRef.get();
            // Null both when the reference was cleared and when the activity is finishing or
            // destroyed.
            return (activity != null && activity.isActivityValid()) ? activity : null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DataCenterActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // Every page start is checked for payment return parameters, which may finish the
            // activity.
            activity.parsePaymentResult(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DataCenterActivity activity = getActivity();
            if (activity == null){
                return;
            }

            // onPageFinished also follows a failed load, so the timeout is cancelled and the
            // refresh indicator stopped on both paths; content is shown only when mHasError is
            // false.
            activity.cancelTimeout();
            activity.mRefreshLayout.finishRefresh();

            // 注入 JS 修复布局
            injectLayoutFixScript(view);

            if (!activity.mHasError) {
                activity.mPageLoadSuccess = true;
                activity.showComplete();
            }

            EasyLog.print("WebView onPageFinished: " + url);
        }

        /**
         * 注入 JS 修复布局问题
         */
        private void injectLayoutFixScript(WebView view) {
            // Makes sure a viewport meta tag exists and sets it to device width with user scaling
            // off, then sets html and body to 100% width with horizontal overflow hidden. It runs
            // after each finished page.
            String js = "(function() {"
                    // 强制设置 viewport
                    + "var viewport = document.querySelector('meta[name=viewport]');"
                    + "if (!viewport) {"
                    + "  viewport = document.createElement('meta');"
                    + "  viewport.name = 'viewport';"
                    + "  document.getElementsByTagName('head')[0].appendChild(viewport);"
                    + "}"
                    + "viewport.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no';"

                    // 修复 body 样式
                    + "var body = document.body;"
                    + "if (body) {"
                    + "  body.style.width = '100%';"
                    + "  body.style.margin = '0';"
                    + "  body.style.padding = '0';"
                    + "  body.style.overflowX = 'hidden';"
                    + "}"

                    // 修复 html 样式
                    + "var html = document.documentElement;"
                    + "if (html) {"
                    + "  html.style.width = '100%';"
                    + "  html.style.overflowX = 'hidden';"
                    + "}"
                    + "})();";

            // A null callback discards the script's result.
            view.evaluateJavascript(js, null);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DataCenterActivity activity = getActivity();
            if (activity == null){
                return;
            }

            EasyLog.print("WebView Error (Legacy): " + errorCode + " - " + description);
            // The flag is set before showError, so a later onPageFinished or progress update
            // cannot hide the error view.
            activity.mHasError = true;
            activity.cancelTimeout();
            activity.showError(launch -> activity.reload());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of images, scripts and other subresources are ignored.
            if (!request.isForMainFrame()) {
                return;  // 只处理主框架错误
            }

            DataCenterActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            EasyLog.print("WebView Error:  " + error.getErrorCode() + " - " + error.getDescription());

            activity.mHasError = true;
            activity.cancelTimeout();
            activity.showError(launch -> activity.reload());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (!request.isForMainFrame()) {
                return;  // 只处理主框架错误
            }

            DataCenterActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            int statusCode = errorResponse.getStatusCode();
            EasyLog.print("WebView HTTP Error: " + statusCode);

            // 只有真正的错误才显示（4xx, 5xx）
            if (statusCode >= 400) {
                // For example a 404 or 503 on the main page sets the flag, while a 3xx status does
                // not.
                activity.mHasError = true;
                activity.cancelTimeout();
                activity.showError(launch -> activity.reload());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            DataCenterActivity activity = getActivity();
            if (activity == null) {
                // The handler must be cancelled or told to proceed, so it is cancelled even when
                // no activity is left.
                handler.cancel();
                return;
            }

            EasyLog.print("WebView SSL Error: " + error.getPrimaryError());
            // 证书无效时拒绝继续加载
            handler.cancel();
            EasyLog.print("WebView SSL Error:  " + error.getPrimaryError());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads go to handleUrlLoading; a true result means the WebView does not load
            // the URL itself.
            return handleUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrlLoading(view, url);
        }

        private boolean handleUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // Phone, mail, SMS and map links go to an ACTION_VIEW intent; if no app can handle
            // one, the exception is logged. true is returned either way, so the WebView never
            // tries to load them.
            if (url.startsWith("tel:") || url.startsWith("mailto:") ||
                url.startsWith("sms:") || url.startsWith("geo:")) {
                try {
                    DataCenterActivity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    EasyLog.print("无法处理 URL: " + url);
                }
                return true;
            }

            // Any other scheme that is not http or https, such as a custom app scheme, is also
            // handed to ACTION_VIEW instead of the WebView.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    DataCenterActivity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    EasyLog.print("无法打开外部应用: " + url);
                }
                return true;
            }

            // http and https links load inside the WebView.
            return false;
        }
    }

    /**
     * 安全的 BrowserChromeClient 实现
     */
    private static class SafeBrowserChromeClient extends BrowserView.BrowserChromeClient {
        /**
         * Uses the same weak-reference and getActivity pattern as SafeBrowserViewClient.
         */
        private final WeakReference<DataCenterActivity> mActivityRef;

        SafeBrowserChromeClient(DataCenterActivity activity, BrowserView view) {
            super(view);
            mActivityRef = new WeakReference<>(activity);
        }

        private DataCenterActivity getActivity() {
            DataCenterActivity activity = mActivityRef.get();
            return (activity != null && activity.isActivityValid()) ? activity : null;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            DataCenterActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (title != null && !title.startsWith("http://") && !title.startsWith("https://")) {
                activity.setTitle(title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            DataCenterActivity activity = getActivity();
            if (activity == null || icon == null) {
                return;
            }

            try {
                // Drawing the site icon can throw, so failures are only logged.
                activity.setRightIcon(new BitmapDrawable(activity.getResources(), icon));
            } catch (Exception e) {
                EasyLog.print("设置图标失败: " + e.getMessage());
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            DataCenterActivity activity = getActivity();
            if (activity == null){
                return;
            }

            // 进度超过80%就认为加载成功
            if (newProgress >= 80 && !activity.mHasError) {
                // This shows the content early but neither sets mPageLoadSuccess nor cancels the
                // timeout; both happen in onPageFinished.
                activity.showComplete();
            }
        }
    }

    /**
     * 验证 Activity 是否有效
     */
    private boolean isActivityValid() {
        // Both clients' getActivity rely on this check.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * 解析支付结果
     *
     * @param url 支付结果 URL
     */
    private void parsePaymentResult(String url) {
        if (url == null) {
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            String paymentId = uri.getQueryParameter("paymentId");
            String token = uri.getQueryParameter("token");
            // getQueryParameter matches names exactly, so the key must be spelled "PayerID" as
            // here.
            String playerId = uri.getQueryParameter("PayerID");

            // All three must be non-empty: "?paymentId=P&token=T&PayerID=U" finishes the activity,
            // and leaving out any one of them returns.
            if (TextUtils.isEmpty(paymentId) || TextUtils.isEmpty(token) || TextUtils.isEmpty(playerId)) {
                return;
            }

            // 如果所有参数都存在，则处理支付结果
            finish();
        } catch (Exception e) {
            EasyLog.print("解析支付结果异常: " + e.getMessage());
        }
    }
}
