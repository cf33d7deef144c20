/*
 * Hosts a web signing page in a WebView and turns its final redirect into a server-side result
 * check. start() packs the page address, a callback prefix and a contract id into the intent, and
 * initView and initData read them back, configure the WebView, install the two client classes and
 * load the page with a 30-second timeout. The client classes report page start, finish and errors
 * into the shared volatile flags mPageLoadSuccess and mHasError, which decide whether the timeout,
 * the progress callback or onPageFinished shows content or an error view. The first navigation
 * that starts with the callback prefix is swallowed and triggers a result query with up to three
 * attempts, after which an event is posted and the screen closes after a short delay.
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
import android.webkit.PermissionRequest;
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
import com.hjq.demo.event.BindAlipayAccountSuccessEvent;
import com.hjq.demo.http.api.MyCenterSearchSignResultApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.util.EventBusHelper;
import com.hjq.demo.util.PermissionUtils;
import com.hjq.demo.widget.BrowserView;
import com.hjq.demo.widget.StatusLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.EasyLog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 一键签署合同后，使用 WebView 加载 H5 页面，人脸识别完成并跳转回调
 */
public final class BrowserSignActivity extends AppActivity
        implements StatusAction, OnRefreshListener {

    /**
     * Intent extra key for the page address; initData reads it back with
     * getString(INTENT_KEY_IN_URL).
     */
    private static final String INTENT_KEY_IN_URL = "url";

    /** 最大重试次数 */
    private static final int MAX_RETRY_COUNT = 3;

    /** 页面加载超时时间 30秒 */
    private static final long PAGE_LOAD_TIMEOUT = 30 * 1000L;

    /**
     * Returned by getStatusLayout, so the StatusAction loading, complete and error states used
     * throughout this class are drawn on this view.
     */
    private StatusLayout mStatusLayout;
    private BrowserView mBrowserView;
    private ProgressBar mProgressBar;
    private SmartRefreshLayout mRefreshLayout;

    /** 主线程 Handler，用于超时检测和延迟任务 */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The one pending timeout task, or null when none is posted; loadUrlWithTimeout and reload
     * cancel the old task before posting a new one, so at most one timeout is ever queued on
     * mHandler.
     */
    private Runnable mTimeoutRunnable;

    /** 页面是否加载成功（收到 onPageFinished 且无错误） */
    private volatile boolean mPageLoadSuccess = false;

    /** 页面是否有错误 */
    private volatile boolean mHasError = false;

    /** 是否已处理回调，防止多次回调导致界面多次跳转 */
    private volatile boolean mHasHandledCallback = false;

    /** 重试次数 */
    private int mRetryCount = 0;

    /** 签署后的回调地址（拦截标记） */
    private String callbackurl;

    /** 合同编号，人脸识别完成后查询结果使用 */
    private String contractId;

    @CheckNet
    @Log
    public static void start(Context context, String url, String callbackUrl, String contractId) {
        // An empty address makes this return silently, so no screen opens and nothing reports the
        // failure.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserSignActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        // These literal keys must match the ones initView checks with hasExtra; a mismatch leaves
        // callbackurl or contractId null.
        intent.putExtra("callbackurl", callbackUrl);
        intent.putExtra("contractId", contractId);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void initView() {
        // Absent extras leave the fields null: a null callbackurl turns off callback interception
        // in handleUrlLoading, and a null contractId makes queryFaceRecognitionResult finish with
        // an error toast.
        if (getIntent() != null) {
            if (getIntent().hasExtra("callbackurl")) {
                this.callbackurl = getIntent().getStringExtra("callbackurl");
            }
            if (getIntent().hasExtra("contractId")) {
                this.contractId = getIntent().getStringExtra("contractId");
            }
        }
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mRefreshLayout = findViewById(R.id.sl_browser_refresh);
        mBrowserView = findViewById(R.id.wv_browser_view);

        // 绑定生命周期
        mBrowserView.setLifecycleOwner(this);

        // Pull-to-refresh goes through onRefresh into reload; onPageFinished ends the refresh
        // animation.
        mRefreshLayout.setOnRefreshListener(this);

        // 优化 WebView 配置
        optimizeWebViewSettings();
    }

    @Override
    protected void initData() {
        // The loading state is shown first, and the clients installed before the load begins, so
        // the first onPageStarted and error callbacks already reach this activity through their
        // weak references.
        showLoading();

        // 设置自定义的浏览器客户端（使用 WeakReference 避免内存泄漏）
        mBrowserView.setBrowserViewClient(new SafeBrowserViewClient(this));
        mBrowserView.setBrowserChromeClient(new SafeBrowserChromeClient(this, mBrowserView));

        String url = getString(INTENT_KEY_IN_URL);
        if (!TextUtils.isEmpty(url)) {
            loadUrlWithTimeout(url);
        } else {
            // Without an address there is nothing to retry, so clicking the error view closes the
            // screen instead of reloading.
            showError(v -> finish());
        }
    }

    /**
     * 优化 WebView 配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void optimizeWebViewSettings() {
        // Called from initView, so these settings are in place before initData loads the first
        // page.
        WebSettings settings = mBrowserView.getSettings();

        // 启用 JavaScript
        settings.setJavaScriptEnabled(true);

        // 启用 DOM 存储（LocalStorage）
        settings.setDomStorageEnabled(true);

        // 启用数据库
        settings.setDatabaseEnabled(true);

        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 设置支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // 设置文件访问权限
        settings.setAllowFileAccess(true);

        // 混合内容（混合 HTTP 和 HTTPS）
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // 媒体自动播放
        settings.setMediaPlaybackRequiresUserGesture(false);

        // 设置 WebView 硬件加速
        mBrowserView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 设置 User-Agent
        String userAgent = settings.getUserAgentString();
        // Appends " AndroidApp" to the WebView's default user agent, so every request from this
        // view carries that marker.
        settings.setUserAgentString(userAgent + " AndroidApp");
    }

    /**
     * 加载 URL 并设置超时检测
     */
    private void loadUrlWithTimeout(String url) {
        // 重置状态
        mPageLoadSuccess = false;
        // Both flags are reset before loading, so a success or error from an earlier attempt
        // cannot stop the new timeout from firing.
        mHasError = false;

        // 取消之前的超时任务
        cancelTimeout();

        // 创建新的超时任务
        mTimeoutRunnable = () -> {
            // The task shows the error view only if neither onPageFinished nor an error callback
            // ran; error callbacks also cancel it, so the flag test is a second guard. A page that
            // finishes after 12 s is cancelled in onPageFinished; one still loading after 30 s
            // gets the retry view.
            if (!mPageLoadSuccess && !mHasError && !isFinishing() && !isDestroyed()) {
                EasyLog.print("WebView:  页面加载超时");
                showError(v -> reload());
            }
        };

        // 设置超时
        mHandler.postDelayed(mTimeoutRunnable, PAGE_LOAD_TIMEOUT);

        // 加载 URL
        mBrowserView.loadUrl(url);
    }

    /**
     * 取消超时任务
     */
    private void cancelTimeout() {
        // Nulling the field after removing it keeps the rule that a non-null field means a task is
        // queued.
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
        // 点击回退按钮的时候判断有没有上一页
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重新加载页面
     */
    @CheckNet
    private void reload() {
        // 重置状态，取消之前的超时
        mPageLoadSuccess = false;
        // Mirrors loadUrlWithTimeout, but WebView.reload reloads whatever page is current rather
        // than the address from the intent, and this timeout task logs nothing.
        mHasError = false;

        showLoading();
        cancelTimeout();

        // 重新设置超时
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
        // 重新读取网页
        reload();
    }

    /**
     * 人脸识别完成后查询结果
     */
    private void queryFaceRecognitionResult() {
        // 检查参数
        if (TextUtils.isEmpty(contractId)) {
            // With no contract id the result cannot be queried, so the screen closes at once and
            // no bind event is posted.
            EasyLog.print("contractId 为空，无法查询结果");
            toast("参数错误");
            finish();
            return;
        }

        // 显示加载对话框并提示正在验证
        showDialog();
        toast("正在验证人脸识别结果...");

        doQuerySignResult();
    }

    /**
     * 执行查询签署结果（带重试机制）
     */
    private void doQuerySignResult() {
        // Called once from queryFaceRecognitionResult and again from the delayed retry in onFail;
        // each call sends one request for the current contractId.
        PostRequest postRequest = EasyHttp.post(this);
        postRequest.api(new MyCenterSearchSignResultApi()
                        .setContractId(contractId))
                .request(new HttpCallback<HttpData<MyCenterSearchSignResultApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<MyCenterSearchSignResultApi.Bean> data) {
                        // The dialog is hidden before the lifecycle check, so it is dismissed even
                        // when the screen is already closing.
                        hideDialog();

                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        // 人脸识别验证成功
                        EasyLog.print("人脸识别验证成功");
                        // The returned bean is not read here; reaching onSucceed alone leads to
                        // the success toast and event.
                        toast("人脸识别验证成功");

                        // 发送绑定成功事件，通知外部页面
                        EventBusHelper.post(new BindAlipayAccountSuccessEvent(true, true));

                        // 延迟关闭页面
                        mHandler.postDelayed(() -> {
                            if (!isFinishing() && !isDestroyed()) {
                                finish();
                            }
                        }, 500);
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();

                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        // Falls back to a fixed text when the exception or its message is null or
                        // empty; the result is only logged.
                        String errorMsg = e != null && !TextUtils.isEmpty(e.getMessage())
                                ? e.getMessage() : "验证失败";
                        EasyLog.print("查询人脸识别结果失败: " + errorMsg);

                        // 重试机制
                        mRetryCount++;
                        if (mRetryCount < MAX_RETRY_COUNT) {
                            // 延迟后重试
                            mHandler.postDelayed(() -> {
                                if (!isFinishing() && !isDestroyed()) {
                                    // The dialog is reopened because onFail already hid it before
                                    // scheduling this retry.
                                    showDialog();
                                    doQuerySignResult();
                                }
                            }, 1500);
                        } else {
                            // 重试次数用完，显示失败提示并关闭页面
                            toast("人脸识别验证失败，请重试");
                            // 发送绑定失败事件
                            EventBusHelper.post(new BindAlipayAccountSuccessEvent(false, true));
                            // 延迟关闭页面
                            mHandler.postDelayed(() -> {
                                if (!isFinishing() && !isDestroyed()) {
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // 取消超时任务
        cancelTimeout();

        // 移除所有待执行的任务
        mHandler.removeCallbacksAndMessages(null);

        // 销毁 WebView
        if (mBrowserView != null) {
            mBrowserView.stopLoading();
            // Clients are detached before destroy so late WebView callbacks do not reach this
            // activity.
            mBrowserView.setWebViewClient(null);
            mBrowserView.setWebChromeClient(null);
            mBrowserView.destroy();
        }
        super.onDestroy();
    }

    /**
     * WebView 浏览器客户端
     */
    private static class SafeBrowserChromeClient extends BrowserView.BrowserChromeClient {
        /**
         * Holds the activity weakly so a WebView callback arriving late does not keep a closed
         * screen in memory.
         */
        private final WeakReference<BrowserSignActivity> mActivityRef;

        SafeBrowserChromeClient(BrowserSignActivity activity, BrowserView browserView) {
            super(browserView);
            mActivityRef = new WeakReference<>(activity);
        }

        private BrowserSignActivity getActivity() {
            BrowserSignActivity activity = mActivityRef.get();
            // Returns null once the activity is collected, finishing or destroyed; every callback
            // then returns early, and onPermissionRequest denies.
            return (activity != null && activity.isActivityValid()) ? activity : null;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            BrowserSignActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // 标题为 URL 时不显示
            if (title != null && !title.startsWith("http://") && !title.startsWith("https://")) {
                activity.setTitle(title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            BrowserSignActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            if (icon != null) {
                try {
                    // Failures while setting the icon are logged and swallowed, so a bad favicon
                    // cannot break page loading.
                    activity.setRightIcon(new BitmapDrawable(activity.getResources(), icon));
                } catch (Exception e) {
                    EasyLog.print("设置图标失败: " + e.getMessage());
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            BrowserSignActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.mProgressBar.setProgress(newProgress);

            // 当进度达到80%以上且没有错误时，认为页面基本加载完成
            if (newProgress >= 80 && !activity.mHasError) {
                activity.showComplete();
            }
        }

        /**
         * H5 页面请求摄像头等资源时，仅对当前显示页面同源的请求，且 App 已有摄像头权限时自动授权，
         * 否则拒绝请求（缺少权限时提示用户授予权限）。
         */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Requests arriving after the screen is gone are denied rather than left unanswered.
            BrowserSignActivity activity = getActivity();
            if (activity == null) {
                request.deny();
                return;
            }

            final String[] requestedResources = request.getResources();
            if (requestedResources == null || requestedResources.length == 0) {
                request.deny();
                return;
            }

            EasyLog.print("WebView onPermissionRequest: " + Arrays.toString(requestedResources));

            boolean hasCameraRequest = false;
            for (String resource : requestedResources) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                    hasCameraRequest = true;
                    break;
                }
            }

            // Only video capture is checked against the app's camera permission; a request without
            // it skips this check. The camera check runs before the origin check, so a missing
            // permission always produces the toast.
            if (hasCameraRequest && !PermissionUtils.hasCameraPermission(activity)) {
                EasyLog.print("App 没有摄像头权限，拒绝网页请求");
                activity.toast("请授予摄像头权限后重试");
                request.deny();
                return;
            }

            // The origin must have the same host as the page shown now; if the page's host is h,
            // an origin on h passes and one on any other host is denied.
            if (!activity.isTrustedOrigin(request.getOrigin())) {
                EasyLog.print("非本页面来源的资源请求，拒绝: " + request.getOrigin());
                request.deny();
                return;
            }

            EasyLog.print("WebView 自动授权资源请求");
            // All requested resources are granted together, including any besides video capture.
            request.grant(requestedResources);
        }
    }

    /**
     * WebView 浏览器客户端
     */
    private static class SafeBrowserViewClient extends BrowserView.BrowserViewClient {
        /**
         * Holds the activity weakly for the same reason as SafeBrowserChromeClient; getActivity
         * applies the same validity test.
         */
        private final WeakReference<BrowserSignActivity> mActivityRef;

        SafeBrowserViewClient(BrowserSignActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        private BrowserSignActivity getActivity() {
            BrowserSignActivity activity = mActivityRef.get();
            return (activity != null && activity.isActivityValid()) ? activity : null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            BrowserSignActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // 加载期间暂不加载网络图片
            view.getSettings().setBlockNetworkImage(true);

            activity.mProgressBar.setVisibility(View.VISIBLE);
            // Each page start is checked for the three query parameters, and a match closes the
            // screen before the page finishes.
            activity.parsePaymentResult(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            BrowserSignActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // 页面加载完成，恢复图片显示
            view.getSettings().setBlockNetworkImage(false);

            // 取消超时任务
            activity.cancelTimeout();

            // 隐藏进度条
            activity.mProgressBar.setVisibility(View.GONE);

            // 停止下拉刷新动效
            activity.mRefreshLayout.finishRefresh();

            // 如果没有错误，标记页面加载成功
            if (!activity.mHasError) {
                activity.mPageLoadSuccess = true;
                activity.showComplete();
            }

            EasyLog.print("WebView onPageFinished: " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            BrowserSignActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            EasyLog.print("WebView Error (Legacy): " + errorCode + " - " + description);

            // 标记有错误
            activity.mHasError = true;

            // 取消超时任务
            activity.cancelTimeout();

            // 老版本 API 错误处理（低于 6.0）
            activity.showError(v -> activity.reload());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // 只处理主请求
            if (!request.isForMainFrame()) {
                return;
            }

            BrowserSignActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            EasyLog.print("WebView Error:  " + error.getErrorCode() + " - " + error.getDescription());

            // 标记有错误
            activity.mHasError = true;

            // 取消超时任务
            activity.cancelTimeout();

            // 显示错误页，点击重试
            activity.showError(v -> activity.reload());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // 只处理主请求
            if (!request.isForMainFrame()) {
                return;
            }

            BrowserSignActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            int statusCode = errorResponse.getStatusCode();
            EasyLog.print("WebView HTTP Error: " + statusCode);

            // 4xx 和 5xx 错误
            if (statusCode >= 400) {
                // 标记有错误
                activity.mHasError = true;

                // 取消超时任务
                activity.cancelTimeout();

                activity.showError(v -> activity.reload());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            BrowserSignActivity activity = getActivity();
            if (activity == null) {
                handler.cancel();
                return;
            }

            EasyLog.print("WebView SSL Error:  " + error.getPrimaryError());

            // 默认取消加载，不信任无效证书
            handler.cancel();

            // 标记有错误
            activity.mHasError = true;

            // 取消超时任务
            activity.cancelTimeout();

            activity.showError(v -> activity.reload());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads route into handleUrlLoading, which holds all the decisions.
            String url = request.getUrl().toString();
            return handleUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrlLoading(view, url);
        }

        /**
         * 统一的 URL 处理逻辑
         */
        private boolean handleUrlLoading(WebView view, String url) {
            // 空 URL 不处理
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            BrowserSignActivity activity = getActivity();
            if (activity == null) {
                return false;
            }

            // 优先判断并拦截 callbackurl
            if (!TextUtils.isEmpty(activity.callbackurl) && url.startsWith(activity.callbackurl)) {
                EasyLog.print("拦截到 callbackUrl: " + url);

                // 只处理一次回调，防止重复跳转
                if (!activity.mHasHandledCallback) {
                    activity.mHasHandledCallback = true;
                    // 人脸识别已完成，查询结果
                    activity.queryFaceRecognitionResult();
                }

                return true;
            }

            // 处理特殊协议（不能由 WebView 直接加载）
            if (url.startsWith("tel:") || url.startsWith("mailto:")
                    || url.startsWith("sms:") || url.startsWith("geo:")) {
                try {
                    if (activity != null) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                } catch (Exception e) {
                    EasyLog.print("无法处理 URL: " + url);
                    return true;
                }
            }

            // 处理外部应用协议
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    if (activity != null) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                } catch (Exception e) {
                    EasyLog.print("无法打开外部应用: " + url);
                    return true;
                }
            }

            // 其他 HTTP/HTTPS 链接正常加载
            return false;
        }
    }

    /**
     * 检查 Activity 是否还有效
     */
    private boolean isActivityValid() {
        // Used by both client classes' getActivity to decide whether callbacks still act on this
        // screen.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * 判断资源请求来源是否与当前显示的页面同源
     */
    private boolean isTrustedOrigin(Uri origin) {
        // Only hosts are compared, case-insensitively, so scheme and port differences still pass;
        // a null origin or a current page with no address or host gives false.
        String url = mBrowserView.getUrl();
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return origin != null && host != null && host.equalsIgnoreCase(origin.getHost());
    }

    /**
     * 解析支付跳转结果
     */
    private void parsePaymentResult(String url) {
        // The screen closes only when paymentId, token and PayerID are all present and non-empty
        // in the query; if any one is missing or empty, nothing happens. Parse failures are logged
        // and ignored.
        if (url == null) return;

        try {
            Uri uri = Uri.parse(url);

            // 检查是否包含支付返回的关键参数
            String paymentId = uri.getQueryParameter("paymentId");
            String token = uri.getQueryParameter("token");
            String payerID = uri.getQueryParameter("PayerID");

            // 参数齐全时关闭页面
            if (!TextUtils.isEmpty(paymentId) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(payerID)) {
                finish();
            }
        } catch (Exception e) {
            EasyLog.print("解析支付结果异常: " + e.getMessage());
        }
    }
}
