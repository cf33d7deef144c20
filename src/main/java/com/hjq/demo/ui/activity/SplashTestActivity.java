/*
 * Checks the installed app version against the server's latest release as soon as the screen is
 * created. Depending on the result, it either hands off to HomeActivity and closes itself, or
 * shows an update dialog. The version request starts in onCreate, its success callback passes the
 * server record to handleVersionResult, and that method chooses between navigation and
 * showForceUpdateDialog. A null reply, a reply without data, a request failure or an exception
 * while starting the request all fall back to opening HomeActivity. On the dialog path, navigation
 * happens only when the dialog is dismissed.
 */
package com.hjq.demo.ui.activity;

import android.os.Bundle;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.ProtocolApi;
import com.hjq.demo.http.api.VersionApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.ui.dialog.PrivacyDialog;
import com.hjq.demo.ui.dialog.UpdateNewDialog;
import com.hjq.demo.util.SPUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.youth.banner.util.LogUtils;

public final class SplashTestActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView and initData do nothing here, so this request is the only work this screen adds
        // beyond its base class.
        fetchVersionFromServer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_btn;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Deprecated
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void fetchVersionFromServer() {
        try {
            LogUtils.e("fetchVersionFromServer+开始请求版本信息");
            EasyHttp.get(this)
                    .api(new VersionApi())
                    .request(
                            new OnHttpListener<HttpData<VersionApi.Bean>>() {
                                @Override
                                public void onSucceed(HttpData<VersionApi.Bean> result) {
                                    // An empty reply is handled like a failed one: HomeActivity is
                                    // opened and this screen is finished so that going back does
                                    // not return to it.
                                    if (result == null || result.getData() == null) {
                                        HomeActivity.start(SplashTestActivity.this);
                                        finish();
                                        return;
                                    }

                                    VersionApi.Bean info = result.getData();
                                    handleVersionResult(info);
                                }

                                @Override
                                public void onFail(Exception e) {
                                    HomeActivity.start(SplashTestActivity.this);
                                    finish();
                                }
                            });
        } catch (Exception e) {
            // Covers exceptions thrown while the request is being built or dispatched, using the
            // same fallback as onFail.
            HomeActivity.start(SplashTestActivity.this);
            finish();
        }
    }

    /**
     * Decides whether an update is offered. When the server's version_code is non-empty, it is
     * converted to an int and compared with the local code from AppConfig. Only when that code is
     * missing or empty are the version names compared. For example, local code 12 against server
     * "13" leads to the dialog, while against "12" or "11" it opens HomeActivity.
     */
    private void handleVersionResult(VersionApi.Bean info) {
        if (info == null) {
            return;
        }

        String version_name = AppConfig.getVersionName();
        int version_code = AppConfig.getVersionCode();
        String version = info.getVersion_name();
        /* 优先使用版本号判断，没有则使用版本名业判断 */
        if (StrUtil.isNotEmpty(info.getVersion_code())) {
            int version2 = Convert.toInt(info.getVersion_code());
            if (version_code >= version2) {
                HomeActivity.start(SplashTestActivity.this);
                finish();
                return;
            }
        } else {
            // Names are compared as exact strings, so any difference counts as needing an update;
            // for example "1.2" against "1.2.0" is not equal, so the dialog is shown.
            if (version_name.equals(version)) {
                HomeActivity.start(SplashTestActivity.this);
                finish();
                return;
            }
        }

        /* 显示更新弹窗 */
        runOnUiThread(
                () -> {
                    // Posting to the UI thread makes sure the dialog is created on the main
                    // thread, whichever thread delivered the callback.
                    showForceUpdateDialog(info);
                });
    }

    /**
     * Builds the update dialog from the server record. The forced flag is true only when
     * is_forced_upgrade is present and equals 1; the emptiness check runs first, so a missing
     * value makes the update optional.
     */
    private void showForceUpdateDialog(VersionApi.Bean update) {
        new UpdateNewDialog.Builder(this)
                // 版本名
                .setVersionName(update.getVersion_name())
                // 是否强制更新
                .setForceUpdate(
                        ObjectUtil.isNotEmpty(update.getIs_forced_upgrade())
                                && update.getIs_forced_upgrade() == 1)
                // 更新日志
                .setUpdateLog(update.getVersion_desc())
                // 下载 url
                .setDownloadUrl(update.getPackage_path())
                .addOnDismissListener(
                        new BaseDialog.OnDismissListener() {
                            @Override
                            public void onDismiss(BaseDialog dialog) {
                                // Every dismissal, whatever closed the dialog, opens HomeActivity
                                // first, then calls ActivityManager's finishAllActivities and
                                // finishes this screen.
                                HomeActivity.start(SplashTestActivity.this);
                                ActivityManager.getInstance().finishAllActivities();
                                finish();
                            }
                        })
                .show();
    }

    private void show() {
        new PrivacyDialog.Builder(this)
                .setListener(
                        new PrivacyDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                SPUtils.put(getActivity(), "privacy", true);
                            }

                            @Override
                            public void onYonghu(BaseDialog dialog) {
                                getContent("user_agreement");
                            }

                            @Override
                            public void onYinsi(BaseDialog dialog) {
                                getContent("privacy_policy");
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // 取消反馈 false，退出应用
                                SPUtils.put(getActivity(), "privacy", false);
                                ActivityManager.getInstance().finishAllActivities();
                                PrivacyDialog.OnListener.super.onCancel(dialog);
                            }
                        })
                .show();
    }

    private void getContent(String position) {
        EasyHttp.get(this)
                .api(new ProtocolApi().setPosition(position))
                .request(
                        new HttpCallback<HttpData<ProtocolApi.Bean>>(this) {
                            @Override
                            public void onSucceed(HttpData<ProtocolApi.Bean> data) {
                                if (ObjectUtil.isEmpty(data)) {
                                    return;
                                }
                                if (ObjectUtil.isEmpty(data.getData())) {
                                    return;
                                }
                                if (ObjectUtil.isEmpty(data.getData().getUrl())) {
                                    return;
                                }

                                BrowserActivity.start(getActivity(), data.getData().getUrl());
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
    }
}
