/*
 * Shows an app-update dialog that downloads an APK over HTTP, reports progress on the dialog's
 * update button and in a low-priority notification, and then hands the file to the system
 * installer through a FileProvider URI. The caller configures it through the setters: version
 * name, update log, force flag, URL and MD5. After that, the update button drives a small state
 * machine held in mDownloading and mDownloadComplete. The download callbacks update those flags,
 * the cancel row and whether the dialog can be cancelled, and on completion they call installApk,
 * which builds the install intent from mApkFile. Progress and completion notifications are skipped
 * when mHasNotificationPermission is false, and every failure is logged or shown as a toast
 * instead of being thrown.
 */
package com.hjq.demo.ui.dialog;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.aop.CheckNet;
import com.hjq.demo.aop.Permissions;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.other.AppConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.hjq.toast.ToastUtils;

import java.io.File;

/**
 * 应用更新对话框
 */
public final class UpdateNewDialog {
    
    private static final String TAG = "UpdateDialog";

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private static final String NOTIFICATION_CHANNEL_ID = "app_update_channel";
        private static final String NOTIFICATION_CHANNEL_NAME = "应用更新";
        /**
         * Derived from the package name's hash, so it is the same for each dialog of this app.
         * Progress, completion, cancel and the completion PendingIntent request code all use it,
         * so they all address the one notification.
         */
        private final int mNotificationId;
        private TextView mTvUpdateContent;
        private AppCompatTextView mTvUpdateName;
        private TextView mTvUpdate;
        private LinearLayout mLlCancle;
        private LinearLayout mLlVersionInfo;
        private View mViewPart3;
        private View mViewPart2;
        private View mViewPart1;
        private ImageView mIvBg;
        private NestedScrollView mScrollContent;
        private View mBottomFadeOverlay;

        private File mApkFile;
        private String mDownloadUrl;
        private String mFileMd5;
        private boolean mForceUpdate;
        private NotificationManager mNotificationManager;
        private NotificationCompat.Builder mNotificationBuilder;
        
        /**
         * Read by handleUpdateClick. mDownloading is set in onStart and cleared in onEnd or when
         * starting the download fails. mDownloadComplete is set in onComplete and reset when the
         * APK check fails or the install intent cannot be built.
         */
        private volatile boolean mDownloading;
        private volatile boolean mDownloadComplete;
        /**
         * Set once in the constructor. It is switched to false when posting a notification throws
         * SecurityException, and after that both notify helpers return at once.
         */
        private boolean mHasNotificationPermission;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.update_new_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            // The dialog starts out non-cancelable, and only setForceUpdate(false) or the end of a
            // non-forced download turns this back on.
            setCancelable(false);

            mNotificationId = Math.abs(context.getPackageName().hashCode());
            
            // The views must be bound before setOnClickListener and the setters run, because those
            // dereference the fields filled here.
            initView();
            setOnClickListener(mTvUpdate, mLlCancle);
            
            // 检查通知权限
            checkNotificationPermission(context);
            
            // 初始化通知
            initNotification(context);
        }
        
        /**
         * 检查通知权限
         */
        private void checkNotificationPermission(Context context) {
            // On Android 13+ POST_NOTIFICATIONS is a runtime permission. Older releases only have
            // the user's per-app switch, which areNotificationsEnabled reports.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mHasNotificationPermission = context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) 
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                mHasNotificationPermission = NotificationManagerCompat.from(context).areNotificationsEnabled();
            }
        }
        
        /**
         * 初始化通知
         */
        private void initNotification(Context context) {
            try {
                Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The instanceof test also covers a null service, which leaves both notification
                // fields null so the notify helpers do nothing.
                if (!(service instanceof NotificationManager)) {
                    Log.w(TAG, "无法获取NotificationManager");
                    return;
                }
                
                mNotificationManager = (NotificationManager) service;
                
                // Android 8.0+ 创建通知渠道
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel must exist before notifications are posted with
                    // NOTIFICATION_CHANNEL_ID on Android 8+. Once it is created, the system keeps
                    // the user's settings for that id, so later changes here do not reach existing
                    // installs.
                    NotificationChannel channel = new NotificationChannel(
                            NOTIFICATION_CHANNEL_ID, 
                            NOTIFICATION_CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_LOW // 低优先级，无声音
                    );
                    channel.enableLights(false);
                    channel.enableVibration(false);
                    channel.setVibrationPattern(new long[]{0});
                    channel.setSound(null, null); // 确保没有声音
                    channel.setShowBadge(false);
                    mNotificationManager.createNotificationChannel(channel);
                }

                // Below Android 8 NotificationCompat ignores the channel id and uses the priority,
                // sound and vibration set here. setOnlyAlertOnce keeps the frequent progress
                // updates from alerting again.
                mNotificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.launcher_ic)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_ic))
                        .setOnlyAlertOnce(true)
                        .setVibrate(new long[]{0}) // 无震动
                        .setSound(null) // 无声音
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setOngoing(true); // 默认为进行中状态，不可滑动删除
                        
            } catch (Exception e) {
                Log.e(TAG, "初始化通知失败", e);
                // With both fields null, safeNotifyProgress and safeNotifyComplete become no-ops,
                // and the download still runs.
                mNotificationManager = null;
                mNotificationBuilder = null;
            }
        }

        public Builder setVersionName(String name) {
            // An empty name keeps whatever text the layout already shows, and downloadApk later
            // builds the APK file name from that text.
            if (StrUtil.isNotEmpty(name) && mTvUpdateName != null) {
                mTvUpdateName.setText(name);
            }
            return this;
        }

        public Builder setUpdateLog(@Nullable CharSequence updateLog) {
            // A null or empty log hides the content view entirely.
            if (updateLog != null && updateLog.length() > 0) {
                mTvUpdateContent.setText(updateLog);
                mTvUpdateContent.setVisibility(View.VISIBLE);
            } else {
                mTvUpdateContent.setVisibility(View.GONE);
            }
            return this;
        }

        /**
         * 设置是否强制更新
         */
        public Builder setForceUpdate(boolean forceUpdate) {
            // mForceUpdate is read again in onEnd and in the start-failure path, so for a forced
            // update the cancel row stays hidden even after a download ends.
            mForceUpdate = forceUpdate;
            mLlCancle.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
            setCancelable(!forceUpdate);
            return this;
        }

        /**
         * 设置下载地址
         */
        public Builder setDownloadUrl(String downloadUrl) {
            mDownloadUrl = downloadUrl;
            return this;
        }

        /**
         * 设置文件 MD5
         */
        public Builder setFileMd5(String md5) {
            mFileMd5 = md5;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // Exceptions from dismissing or starting an update are only logged, so a failing click
            // does not crash the screen.
            try {
                if (v == mLlCancle) {
                    dismiss();
                } else if (v == mTvUpdate) {
                    handleUpdateClick();
                }
            } catch (Exception e) {
                Log.e(TAG, "点击处理异常", e);
            }
        }
        
        /**
         * 处理更新按钮点击
         */
        private void handleUpdateClick() {
            // Example: the first click downloads, and clicks while mDownloading is true are
            // ignored. After completion a click installs if the file still passes isApkFileValid.
            // If the file is gone or empty, the flag is reset and the APK is downloaded again.
            if (mDownloadComplete) {
                // 下载完成后再次点击，则直接打开安装；如果文件有问题，重新下载
                if (isApkFileValid()) {
                    installApk();
                } else {
                    mDownloadComplete = false; // 重置状态
                    downloadApk();
                }
            } else if (!mDownloading) {
                downloadApk();
            }
        }
        
        /**
         * 检查APK文件是否有效
         */
        private boolean isApkFileValid() {
            // The length check rejects a zero-byte file left by a write that produced nothing.
            return mApkFile != null 
                    && mApkFile.exists() 
                    && mApkFile.isFile() 
                    && mApkFile.length() > 0
                    && mApkFile.canRead();
        }
        
        /**
         * 获取PendingIntent标志
         */
        private int getPendingIntentFlags() {
            // Android 12+ requires an explicit mutability flag on a PendingIntent.
            // FLAG_UPDATE_CURRENT makes a second completion reuse the existing PendingIntent with
            // the new intent's extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                return PendingIntent.FLAG_UPDATE_CURRENT;
            }
        }
        
        /**
         * 安全地更新通知进度
         */
        private void safeNotifyProgress(int progress) {
            if (!mHasNotificationPermission) {
                return;
            }
            
            try {
                if (mNotificationManager != null && mNotificationBuilder != null) {
                    // Progress is a percentage against a fixed maximum of 100, so the bar is
                    // determinate. For example, 42 shows as 42 of 100.
                    mNotificationBuilder
                            .setContentText(String.format(getString(R.string.update_status_running), progress))
                            .setProgress(100, progress, false)
                            .setAutoCancel(false) // 下载过程中防止误删除
                            .setOngoing(true); // 保持进行中状态，不可滑动删除
                    mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());
                }
            } catch (SecurityException e) {
                // Turning the flag off stops further attempts for the rest of this dialog's life.
                Log.w(TAG, "没有通知权限", e);
                mHasNotificationPermission = false;
            } catch (Exception e) {
                Log.e(TAG, "更新进度通知失败", e);
            }
        }
        
        /**
         * 安全地显示完成通知
         */
        private void safeNotifyComplete() {
            if (!mHasNotificationPermission) {
                return;
            }
            
            try {
                if (mNotificationManager != null && mNotificationBuilder != null) {
                    // The intent is built from mApkFile, which onComplete has just replaced with
                    // the file the download reported.
                    Intent installIntent = createInstallIntent();
                    if (installIntent == null) {
                        return; // 如果创建安装意图失败，不显示通知
                    }
                    
                    PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), mNotificationId, 
                            installIntent, getPendingIntentFlags());
                    
                    // Unlike the progress state, the finished notification can be swiped away and
                    // removes itself when tapped, which opens the installer.
                    mNotificationBuilder
                            .setContentText(String.format(getString(R.string.update_status_successful), 100))
                            .setProgress(100, 100, false)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setOngoing(false); // 完成后允许用户滑动删除
                    mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());
                }
            } catch (SecurityException e) {
                Log.w(TAG, "没有通知权限", e);
                mHasNotificationPermission = false;
            } catch (Exception e) {
                Log.e(TAG, "显示完成通知失败", e);
            }
        }
        
        /**
         * 安全地取消通知
         */
        private void safeCancelNotification() {
            try {
                // Cancelling does not check the permission flag, since removing a notification
                // needs no permission.
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(mNotificationId);
                }
            } catch (Exception e) {
                Log.e(TAG, "取消通知失败", e);
            }
        }
        
        /**
         * 获取下载目录，优先使用应用私有目录
         */
        private File getDownloadDirectory() {
            // The directories are tried in order: app-specific external Downloads, external cache,
            // an internal "downloads" subfolder, then the internal cache. The first one that
            // exists or can be created and is writable is used.
            Context context = getContext();
            if (context == null) return null;
            
            try {
                // 优先使用应用私有目录
                File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                
                // mkdirs runs only when the directory is missing. A directory that exists but
                // cannot be written falls through to the next option.
                if (directory != null && (directory.exists() || directory.mkdirs()) && directory.canWrite()) {
                    return directory;
                }
                
                // 如果私有目录不可用，尝试使用缓存目录
                directory = context.getExternalCacheDir();
                
                if (directory != null && (directory.exists() || directory.mkdirs()) && directory.canWrite()) {
                    return directory;
                }
                
                // 最后使用内部存储
                directory = new File(context.getFilesDir(), "downloads");
                // This File is built by hand and so is never null; only existence and write access
                // decide it.
                if ((directory.exists() || directory.mkdirs()) && directory.canWrite()) {
                    return directory;
                }
                
                // 兜底：使用缓存目录
                directory = context.getCacheDir();
                // As the last option, the internal cache is only checked for write access.
                if (directory != null && directory.canWrite()) {
                    return directory;
                }
                
            } catch (Exception e) {
                Log.e(TAG, "获取下载目录失败", e);
            }
            
            // Null means no writable location was found; downloadApk then shows a toast and does
            // not start.
            return null;
        }
        
        /**
         * 清理文件名中的非法字符
         */
        private String sanitizeFileName(String fileName) {
            // 移除或替换文件名中的非法字符
            return fileName.replaceAll("[\\\\/: *?\"<>|\\s]", "_");
        }

        /**
         * 下载apk
         */
        @CheckNet
        @Permissions({Manifest.permission.REQUEST_INSTALL_PACKAGES})
        private void downloadApk() {
            // An empty or null URL stops here, before any file is touched.
            if (TextUtils.isEmpty(mDownloadUrl)) {
                ToastUtils.show("下载地址无效");
                return;
            }
            
            File directory = getDownloadDirectory();
            if (directory == null) {
                ToastUtils.show("无法创建下载目录");
                return;
            }
            
            // The dialog cannot be dismissed by back or outside touch while downloading; onEnd
            // restores this for non-forced updates.
            setCancelable(false); // 下载中不能取消

            String appName = getString(R.string.app_name);

            // The version text shown in the dialog becomes part of the file name, with "unknown"
            // as fallback.
            String updateVerName = mTvUpdateName.getText() != null ?
                    mTvUpdateName.getText().toString() : "unknown";

            String rawFileName = appName + "_v" + updateVerName + ".apk";
            // Example: app name "Demo" and version "1.2 beta" give "Demo_v1.2 beta.apk", which
            // becomes "Demo_v1.2_beta.apk". Slashes, backslashes, colons, wildcards, quotes, angle
            // brackets, pipes and whitespace each turn into '_', and dots are kept.
            String fileName = sanitizeFileName(rawFileName);

            // The path is fixed per version, and any earlier file at that path is deleted first so
            // the new download starts from an empty target.
            mApkFile = new File(directory, fileName);
            
            // 删除可能存在的旧文件
            safeDeleteFile(mApkFile);

            try {
                // A GET download writes into mApkFile and passes along the expected MD5. The
                // listener below drives the UI and the notification.
                EasyHttp.download(getDialog())
                        .method(HttpMethod.GET)
                        .file(mApkFile)
                        .url(mDownloadUrl)
                        .md5(mFileMd5)
                        .listener(new OnDownloadListener() {
                            @Override
                            public void onStart(File file) {
                                // The cancel row is hidden as soon as data starts to arrive,
                                // whatever the force flag says.
                                mDownloading = true;
                                mDownloadComplete = false;
                                mLlCancle.setVisibility(View.GONE);
                                mTvUpdate.setText(R.string.update_status_start);
                            }

                            @Override
                            public void onProgress(File file, int progress) {
                                try {
                                    // The button and the notification use the same formatted
                                    // running-status string.
                                    mTvUpdate.setText(String.format(getString(R.string.update_status_running), progress));
                                    safeNotifyProgress(progress);
                                } catch (Exception e) {
                                    Log.e(TAG, "更新进度异常", e);
                                }
                            }

                            @Override
                            public void onComplete(File file) {
                                try {
                                    mApkFile = file;
                                    // Setting this before installApk lets a later click retry the
                                    // install if the automatic attempt fails.
                                    mDownloadComplete = true;
                                    mTvUpdate.setText(R.string.update_status_successful);
                                    safeNotifyComplete();
                                    // 自动启动安装
                                    installApk();
                                } catch (Exception e) {
                                    Log.e(TAG, "下载完成处理异常", e);
                                }
                            }

                            @Override
                            public void onError(File file, Exception e) {
                                try {
                                    Log.e(TAG, "下载失败", e);
                                    // The notification is removed first, so a failed download
                                    // leaves no stale progress bar.
                                    safeCancelNotification();
                                    mTvUpdate.setText(R.string.update_status_failed);
                                    // 下载失败时清理文件
                                    safeDeleteFile(file);
                                    
                                    // The message is mapped by substring. For example, "No space
                                    // left on device" gives the storage message, a message
                                    // containing "network" or "connect" gives the network message,
                                    // and anything else gives the generic one.
                                    String errorMsg = "下载失败";
                                    if (e != null && e.getMessage() != null) {
                                        if (e.getMessage().contains("No space")) {
                                            errorMsg = "存储空间不足";
                                        } else if (e.getMessage().contains("network") || e.getMessage().contains("connect")) {
                                            errorMsg = "网络连接失败";
                                        }
                                    }
                                    ToastUtils.show(errorMsg + "，请重试");
                                } catch (Exception ex) {
                                    Log.e(TAG, "处理下载错误异常", ex);
                                }
                            }

                            @Override
                            public void onEnd(File file) {
                                try {
                                    // Clearing mDownloading lets the next click start a new
                                    // download. The cancel row and cancelability come back only
                                    // for non-forced updates.
                                    mDownloading = false;
                                    if (!mForceUpdate) {
                                        // 只有非强制更新才恢复取消按钮
                                        mLlCancle.setVisibility(View.VISIBLE);
                                        setCancelable(true);
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "下载结束处理异常", e);
                                }
                            }
                        }).start();
            } catch (Exception e) {
                // If the request cannot be started, no callback runs, so this branch restores the
                // same state that onEnd would.
                Log.e(TAG, "启动下载失败", e);
                mDownloading = false;
                ToastUtils.show("启动下载失败");
                if (!mForceUpdate) {
                    mLlCancle.setVisibility(View.VISIBLE);
                    setCancelable(true);
                }
            }
        }
        
        /**
         * 安全地删除文件
         */
        private void safeDeleteFile(File file) {
            if (file == null) return;
            
            try {
                if (file.exists()) {
                    // The delete result is only logged, so a file that cannot be deleted does not
                    // stop the caller.
                    boolean deleted = file.delete();
                    Log.d(TAG, "删除文件:  " + file.getName() + ", 结果: " + deleted);
                }
            } catch (Exception e) {
                Log.e(TAG, "删除文件失败", e);
            }
        }

        /**
         * 安装apk
         */
        @Permissions({Manifest.permission.REQUEST_INSTALL_PACKAGES})
        private void installApk() {
            try {
                Intent installIntent = createInstallIntent();
                // When no intent can be built, clearing mDownloadComplete makes the next click in
                // handleUpdateClick download again instead of retrying the install.
                if (installIntent == null) {
                    ToastUtils.show("安装文件无效，请重新下载");
                    mDownloadComplete = false;
                    return;
                }
                
                // Checking for a handler first avoids ActivityNotFoundException when no installer
                // can take the intent.
                if (installIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(installIntent);
                } else {
                    ToastUtils.show("无法找到安装程序，请手动安装");
                }
            } catch (SecurityException e) {
                Log.e(TAG, "没有安装权限", e);
                ToastUtils.show("请授予安装权限");
            } catch (Exception e) {
                Log.e(TAG, "启动安装失败", e);
                ToastUtils.show("启动安装失败，请手动安装");
            }
        }
        
        /**
         * 创建安装Intent
         */
        private Intent createInstallIntent() {
            try {
                // 检查文件是否存在和可读
                if (!isApkFileValid()) {
                    Log.e(TAG, "APK文件无效");
                    return null;
                }
                
                // NEW_TASK is needed because getContext() may not be an Activity, and starting an
                // activity from such a context requires it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                Uri uri;
                // This authority must match a FileProvider declared in the app manifest.
                String authority = AppConfig.getPackageName() + ".provider";
                
                try {
                    // getUriForFile throws IllegalArgumentException when no provider has this
                    // authority or the file lies outside its configured paths.
                    uri = FileProvider.getUriForFile(getContext(), authority, mApkFile);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "FileProvider 配置错误，Authority: " + authority, e);
                    ToastUtils.show("安装配置错误");
                    return null;
                }
                
                // The installer reads the APK through the content URI, so it needs this temporary
                // read grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The APK MIME type is what routes the ACTION_VIEW intent to the package
                // installer.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                
                return intent;
            } catch (Exception e) {
                Log.e(TAG, "创建安装意图失败", e);
                return null;
            }
        }
        
        @Override
        public void dismiss() {
            try {
                // 关闭对话框时清理通知
                safeCancelNotification();
                // The notification is cancelled before closing, so closing the dialog also removes
                // a finished-download notification.
                super.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "关闭对话框失败", e);
            }
        }

        /**
         * This only binds views and needs setContentView to have run first, as the constructor
         * does.
         */
        private void initView(){
            mIvBg = findViewById(R.id.iv_bg);
            mViewPart2 = findViewById(R.id.view_part2);
            mViewPart3 = findViewById(R.id.view_part3);
            mViewPart1 = findViewById(R.id.view_part1);
            mLlVersionInfo = findViewById(R.id.ll_version_info);
            mTvUpdateName = findViewById(R.id.tv_update_name);
            mScrollContent = findViewById(R.id.scroll_content);
            mBottomFadeOverlay = findViewById(R.id.bottom_fade_overlay);
            mTvUpdate = findViewById(R.id.tv_update);
            mLlCancle = findViewById(R.id.ll_cancle);
            mTvUpdateContent = findViewById(R.id.tv_update_content);
        }

    }
}
