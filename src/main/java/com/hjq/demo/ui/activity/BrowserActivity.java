/*
 * Shows a web page whose URL comes in the launching Intent, inside a WebView with a status layout
 * for loading and error states, a progress bar and pull-to-refresh. initData attaches two callback
 * clients that hold the activity only weakly, then loadUrlWithTimeout arms a 30-second timeout on
 * the main-thread handler before loading. Page callbacks cancel that timeout and set the shared
 * flags mPageLoadSuccess and mHasError, which decide whether the timeout or the progress callback
 * may reveal the page. Error states show a view whose click calls reload, which re-arms the same
 * timeout. onDestroy clears pending callbacks, detaches the clients and destroys the WebView.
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
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.action.StatusAction;
import com.hjq.demo.aop.CheckNet;
import com.hjq.demo.aop.Log;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.widget.BrowserView;
import com.hjq.demo.widget.StatusLayout;
import com.hjq.http.EasyLog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

/**
 * StatusAction is satisfied through getStatusLayout, which hands it mStatusLayout;
 * OnRefreshListener routes pull-to-refresh into reload.
 */
public final class BrowserActivity extends AppActivity implements StatusAction,
        OnRefreshListener {

    private static final String INTENT_KEY_IN_URL = "url";
    /**
     * 30 * 1000 = 30000 milliseconds, the delay given to postDelayed by both loadUrlWithTimeout
     * and reload.
     */
    private static final long PAGE_LOAD_TIMEOUT = 30 * 1000;  // 30秒超时

    @CheckNet
    @Log
    public static void start(Context context, String url) {
        // A null or empty URL returns without launching anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        // A non-Activity context such as an Application has no task to join, so the new activity
        // must start in a new task; Activity contexts keep the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private StatusLayout mStatusLayout;
    private ProgressBar mProgressBar;
    private SmartRefreshLayout mRefreshLayout;
    private BrowserView mBrowserView;

    /**
     * Bound to the main looper, so timeout runnables run on the UI thread, where they may touch
     * the status layout.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the one armed timeout; cancelTimeout removes it and sets it to null, so repeated
     * cancels are no-ops.
     */
    private Runnable mTimeoutRunnable;
    /**
     * Set true only in onPageFinished when no error was flagged; the timeout shows an error only
     * while both this and mHasError are false.
     */
    private volatile boolean mPageLoadSuccess = false;
    /**
     * Set by the error callbacks and cleared at each load start and in onPageStarted; while true,
     * onPageFinished and onProgressChanged leave the error view in place.
     */
    private volatile boolean mHasError = false;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mRefreshLayout = findViewById(R.id.sl_browser_refresh);
        mBrowserView = findViewById(R.id.wv_browser_view);

        mBrowserView.setLifecycleOwner(this);
        mRefreshLayout.setOnRefreshListener(this);

        // 优化 WebView 设置
        optimizeWebViewSettings();
    }

    @Override
    protected void initData() {
        // The loading view covers the WebView until showComplete runs from onPageFinished or from
        // progress reaching 80.
        showLoading();
        mBrowserView.setBrowserViewClient(new SafeBrowserViewClient(this));
        mBrowserView.setBrowserChromeClient(new SafeBrowserChromeClient(this, mBrowserView));

        // Read with the same key that start used to store the URL.
        String url = getString(INTENT_KEY_IN_URL);
        if (!TextUtils.isEmpty(url)) {
            loadUrlWithTimeout(url);
        } else {
            // With no URL there is nothing to retry, so clicking the error view closes the
            // activity instead of reloading.
            showError(v -> finish());
        }
    }

    /**
     * 优化 WebView 设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void optimizeWebViewSettings() {
        WebSettings settings = mBrowserView.getSettings();

        // 基础设置
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // 缓存设置
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 显示相关
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // 文件访问
        settings.setAllowFileAccess(true);
        // An https page may load some http subresources, as the WebView decides in compatibility
        // mode.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // 硬件加速
        mBrowserView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // User Agent
        String currentUa = settings.getUserAgentString();
        // The default user agent is kept and " AndroidApp" is appended, so servers still see the
        // normal WebView string plus the suffix.
        settings.setUserAgentString(currentUa + " AndroidApp");
    }

    /**
     * 带超时的 URL 加载
     */
    private void loadUrlWithTimeout(String url) {
        // Flags are reset first so a success or error left from the previous page cannot suppress
        // or trigger this load's timeout.
        mPageLoadSuccess = false;
        mHasError = false;

        // Cancelling first keeps an older timeout from firing against this new load.
        cancelTimeout();

        mTimeoutRunnable = () -> {
            // Checked when the timeout fires: a finished page, an error already shown, or a
            // finishing or destroyed activity makes it do nothing; otherwise the error view offers
            // a retry through reload.
            if (!mPageLoadSuccess && !mHasError && !isFinishing() && !isDestroyed()) {
                EasyLog.print("WebView:  页面加载超时");
                showError(v -> reload());
            }
        };
        mHandler.postDelayed(mTimeoutRunnable, PAGE_LOAD_TIMEOUT);

        mBrowserView.loadUrl(url);
    }

    private void cancelTimeout() {
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
            mTimeoutRunnable = null;
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截 WebView 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @CheckNet
    private void reload() {
        // Follows the same steps as loadUrlWithTimeout but re-requests the current page and shows
        // the loading view again, replacing any error view; this timeout does not log.
        mPageLoadSuccess = false;
        mHasError = false;
        showLoading();
        cancelTimeout();
        mTimeoutRunnable = () -> {
            if (!mPageLoadSuccess && !mHasError && !isFinishing() && !isDestroyed()) {
                showError(v -> reload());
            }
        };
        mHandler.postDelayed(mTimeoutRunnable, PAGE_LOAD_TIMEOUT);
        mBrowserView.reload();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The pull-to-refresh spinner is stopped by finishRefresh in onPageFinished.
        reload();
    }

    @Override
    protected void onDestroy() {
        // 取消超时检测
        cancelTimeout();
        // Clears anything else posted to this handler, including runnables no longer held in
        // mTimeoutRunnable.
        mHandler.removeCallbacksAndMessages(null);

        if (mBrowserView != null) {
            mBrowserView.stopLoading();
            // 先清空 client，避免回调时访问已销毁的 Activity
            mBrowserView.setWebViewClient(null);
            mBrowserView.setWebChromeClient(null);
            // Destroyed only after the clients are detached and loading stopped.
            mBrowserView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 安全的 BrowserViewClient
     */
    private static class SafeBrowserViewClient extends BrowserView.BrowserViewClient {

        /**
         * A weak reference keeps the WebView, which holds this client, from keeping the activity
         * reachable after it is destroyed.
         */
        private final WeakReference<BrowserActivity> mActivityRef;

        SafeBrowserViewClient(BrowserActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        /**
         * Returns null when the activity was collected or is finishing or destroyed; each callback
         * returns early on null.
         */
        private BrowserActivity getActivity() {
            BrowserActivity activity = mActivityRef.get();
            if (activity == null || !activity.isActivityValid()) {
                return null;
            }
            return activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            BrowserActivity activity = getActivity();
            if (activity == null) return;

            // A new navigation starts without the error state of the previous page.
            activity.mHasError = false;
            // Network images are held back during the load and re-enabled in onPageFinished.
            view.getSettings().setBlockNetworkImage(true);
            activity.mProgressBar.setVisibility(View.VISIBLE);

            // 检查是否是支付回调
            activity.parsePaymentResult(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            BrowserActivity activity = getActivity();
            if (activity == null) return;

            view.getSettings().setBlockNetworkImage(false);
            // Cancelling here is what stops a successful load from timing out; finishRefresh ends
            // any pull-to-refresh spinner.
            activity.cancelTimeout();
            activity.mProgressBar.setVisibility(View.GONE);
            activity.mRefreshLayout.finishRefresh();

            // onPageFinished also fires after a failed load, so the flag set by the error
            // callbacks keeps the error view instead of revealing the page.
            if (!activity.mHasError) {
                activity.mPageLoadSuccess = true;
                activity.showComplete();
            }

            EasyLog.print("WebView onPageFinished: " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            BrowserActivity activity = getActivity();
            if (activity == null) return;

            EasyLog.print("WebView Error (Legacy): " + errorCode + " - " + description);
            activity.mHasError = true;
            activity.cancelTimeout();
            activity.showError(v -> activity.reload());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of subresources or frames are ignored, so a broken image does not replace
            // the page with the error view.
            if (!request.isForMainFrame()) return;

            BrowserActivity activity = getActivity();
            if (activity == null) return;

            EasyLog.print("WebView Error:  " + error.getErrorCode() + " - " + error.getDescription());
            activity.mHasError = true;
            activity.cancelTimeout();
            activity.showError(v -> activity.reload());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (!request.isForMainFrame()) return;

            BrowserActivity activity = getActivity();
            if (activity == null) return;

            int statusCode = errorResponse.getStatusCode();
            EasyLog.print("WebView HTTP Error: " + statusCode);
            // For example a 404 or 500 on the main document shows the error view; lower codes are
            // only logged.
            if (statusCode >= 400) {
                activity.mHasError = true;
                activity.cancelTimeout();
                activity.showError(v -> activity.reload());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            BrowserActivity activity = getActivity();
            if (activity == null) {
                // The handler is answered even when the activity is gone; cancel aborts the load
                // rather than leaving it waiting.
                handler.cancel();
                return;
            }
            EasyLog.print("WebView SSL Error:  " + error.getPrimaryError());
            // The certificate error is never accepted: the load is cancelled and the error view
            // shown with a retry.
            handler.cancel();
            activity.mHasError = true;
            activity.cancelTimeout();
            activity.showError(v -> activity.reload());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads funnel into handleUrlLoading, the newer one after turning the
            // request's Uri into a string.
            return handleUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrlLoading(view, url);
        }

        /**
         * Returning true means the WebView does not load the URL itself; false lets it navigate
         * normally.
         */
        private boolean handleUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) return false;

            // 处理外部链接
            if (url.startsWith("tel:") || url.startsWith("mailto:") ||
                url.startsWith("sms:") || url.startsWith("geo:")) {
                // The URL is handed to ACTION_VIEW; an exception, such as no app handling the
                // scheme, is only logged and the URL is still consumed.
                try {
                    BrowserActivity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    EasyLog.print("无法处理 URL: " + url);
                }
                return true;
            }

            // 处理非 HTTP(S) 协议
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    BrowserActivity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    EasyLog.print("无法打开外部应用: " + url);
                }
                return true;
            }

            // http and https URLs load inside the WebView.
            return false;
        }
    }

    /**
     * 安全的 BrowserChromeClient
     */
    private static class SafeBrowserChromeClient extends BrowserView.BrowserChromeClient {
        private final WeakReference<BrowserActivity> mActivityRef;

        SafeBrowserChromeClient(BrowserActivity activity, BrowserView browserView) {
            super(browserView);
            mActivityRef = new WeakReference<>(activity);
        }

        private BrowserActivity getActivity() {
            BrowserActivity activity = mActivityRef.get();
            if (activity == null || !activity.isActivityValid()) {
                return null;
            }
            return activity;
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            BrowserActivity activity = getActivity();
            if (activity == null) return;

            if (title != null && !title.startsWith("http://") && !title.startsWith("https://")) {
                activity.setTitle(title);
            }
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            BrowserActivity activity = getActivity();
            // A null icon is skipped; setRightIcon is wrapped so a failure is only logged.
            if (activity == null || bitmap == null) return;

            try {
                activity.setRightIcon(new BitmapDrawable(activity.getResources(), bitmap));
            } catch (Exception e) {
                EasyLog.print("设置图标失败: " + e.getMessage());
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            BrowserActivity activity = getActivity();
            if (activity == null) return;

            activity.mProgressBar.setProgress(newProgress);
            // The page is revealed early at 80 percent or more, for example at 85 with no error;
            // mPageLoadSuccess is not set here, so the timeout can still fire if onPageFinished
            // never arrives.
            if (newProgress >= 80 && !activity.mHasError) {
                activity.showComplete();
            }
        }
    }

    /* ==================== 支付相关方法 ==================== */

    /**
     * 解析支付结果
     */
    private void parsePaymentResult(String url) {
        // Called from onPageStarted for every navigation. If the URL carries non-empty paymentId,
        // token and PayerID query values, as in ?paymentId=a&token=b&PayerID=c, the activity
        // finishes; missing any one keeps it open. Parse exceptions are only logged.
        if (url == null) return;

        try {
            Uri uri = Uri.parse(url);
            String paymentId = uri.getQueryParameter("paymentId");
            String token = uri.getQueryParameter("token");
            String payerId = uri.getQueryParameter("PayerID");

            if (!TextUtils.isEmpty(paymentId) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(payerId)) {
                finish();
            }
        } catch (Exception e) {
            EasyLog.print("解析支付结果异常: " + e.getMessage());
        }
    }

    /* ==================== 工具方法 ==================== */

    /**
     * 检查 Activity 是否有效 （未销毁）
     */
    private boolean isActivityValid() {
        // Used by both clients' getActivity to drop callbacks that arrive while the activity is
        // finishing or after it is destroyed.
        return !isFinishing() && !isDestroyed();
    }
}
