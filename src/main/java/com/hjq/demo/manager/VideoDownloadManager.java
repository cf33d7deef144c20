/*
 * Queues video downloads on one background thread, which starts a new one only while fewer than
 * three are active, and can copy each finished file from the app's external files directory into
 * the shared Downloads or Movies collection. addTask registers a task and its listeners, then puts
 * its id on a queue. The queue thread starts an EasyHttp request into a uniquely named .tmp file,
 * and that request's callbacks come back through InternalDownloadListener. Failures are retried
 * after a delay up to a fixed count, and completion can publish the file through MediaStoreUtil
 * before listeners are told. Per-task state lives in several concurrent maps keyed by task id,
 * which cleanupTask clears together.
 */
package com.hjq.demo.manager;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.hjq.http.EasyHttp;
import com.hjq.http.exception.MD5Exception;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.hjq.http.request.DownloadRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 架构：App私有目录下载 → 校验 → MediaStore插入(可选) → 清理
 */
public class VideoDownloadManager implements LifecycleOwner {

    /**
     * The page-close mode downloads while the page is open. onPageDestroy cancels it and deletes its file.
     */
    public static final int MODE_CANCEL_WHEN_PAGE_CLOSE = 1;
    /**
     * With this mode onPageDestroy does nothing, so the task keeps running after the page closes;
     * addTask queues it the same way as the page-close mode.
     */
    public static final int MODE_CONTINUE_IN_BACKGROUND = 2;

    /**
     * Destinations read by insertToMediaStoreIfNeeded: the custom folder keeps the file in the
     * app's external files Downloads directory, and the other two copy it into MediaStore
     * Downloads or Movies/VideoDownloads. Any other value is handled like the custom folder there.
     */
    public static final int LOCATION_CUSTOM_FOLDER = 1;
    public static final int LOCATION_SYSTEM_DOWNLOAD = 2;
    public static final int LOCATION_GALLERY = 3;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager;
     * shutdown resets it to null so the next getInstance builds a new one with a new queue thread.
     */
    private static volatile VideoDownloadManager instance;
    private final LifecycleRegistry lifecycleRegistry;
    /**
     * Read by the queue thread on each pass; once shutdown clears it, the loop ends after its
     * current poll or sleep, which lasts at most about 500 ms.
     */
    private volatile boolean isRunning = true;

    /**
     * Limits: a new download starts only while fewer than 3 ids are in activeDownloads, a task
     * gets up to 3 retries each queued 3000 ms after the failure, and addTask needs more than 10 *
     * 1024 * 1024 = 10,485,760 usable bytes.
     */
    private static final int MAX_CONCURRENT_DOWNLOADS = 3;
    private static final int MAX_RETRY_COUNT = 3;
    private static final long RETRY_DELAY_MS = 3000;
    private static final long MIN_STORAGE_BYTES = 10 * 1024 * 1024;
    private static final int STORAGE_PERMISSION_CODE = 1001;

    /**
     * Live tasks by id. A task leaves this map only through cleanupTask, which runs after
     * completion is delivered or on cancel; failed tasks stay here with status FAILED.
     */
    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();
    /**
     * CopyOnWriteArrayList lets the notify methods iterate on one thread while addTask appends a
     * listener on another.
     */
    private final Map<String, List<OnDownloadListener>> taskListeners = new ConcurrentHashMap<>();
    /**
     * Ids waiting for a slot; addToDownloadQueue keeps an id out of it while that id is already
     * queued or active.
     */
    private final LinkedBlockingQueue<String> downloadQueue = new LinkedBlockingQueue<>();
    /**
     * Ids holding one of the three slots. onComplete, onEnd, handleDownloadError, pause, cancel
     * and the early returns in startActualDownload each remove the id; an id left here keeps
     * occupying a slot.
     */
    private final Set<String> activeDownloads = ConcurrentHashMap.newKeySet();
    /**
     * Retries used per task; addTask and resumeDownload set it back to zero.
     */
    private final Map<String, AtomicInteger> retryCountMap = new ConcurrentHashMap<>();
    /**
     * Running request per task, kept so stopRequest can stop it on pause or cancel.
     */
    private final Map<String, DownloadRequest> requestMap = new ConcurrentHashMap<>();

    private Context applicationContext;

    /**
     * PENDING on add or resume, DOWNLOADING when the request starts, RETRYING while a retry waits,
     * PAUSED by pauseDownload, then COMPLETED, FAILED or CANCELLED. Callbacks check it to ignore
     * results from requests that were paused or cancelled.
     */
    public enum DownloadStatus {
        PENDING, DOWNLOADING, PAUSED, COMPLETED, FAILED, CANCELLED, RETRYING
    }

    /**
     * The caller fills url and the options; the manager writes taskId, status, createTime,
     * progress, the file fields and publicUri. The fields are plain and public, and are read and
     * written from the queue thread, download callbacks and main-thread runnables.
     */
    public static class DownloadTask {
        public String taskId;
        public String url;
        public String fileName;
        public int storageLocation = LOCATION_CUSTOM_FOLDER;
        public String pageTag;
        public String md5;
        /**
         * Last percentage reported by the library, stored by notifyProgress.
         */
        public int progress;
        public DownloadStatus status;
        public long createTime;
        public long fileSize;
        /**
         * Set only after a successful MediaStore copy; on API 29 and up it is the only handle on
         * the published file. The task leaves taskMap on completion, so callers read this from the
         * DownloadTask object they passed in.
         */
        public Uri publicUri;
        /**
         * The .tmp file in the app's external files Downloads directory; cleanupTempFile sets this
         * to null once it deletes the file.
         */
        public File tempDownloadFile;
        /**
         * Final location: the public copy on API 28 and below, null after a successful publish on
         * API 29 and up, the temp file when publishing falls back, and null for the custom folder.
         */
        public File downloadFile;
        /**
         * True after onComplete only when a 32-character MD5 was handed to the library with
         * checking enabled; the MD5 fallback path sets it false.
         */
        public boolean md5Verified = false;
        public boolean enableMD5Verify = true;
        /**
         * When set, an MD5 failure keeps the downloaded file, publishes it, and reports completion
         * plus a warning instead of retrying.
         */
        public boolean fallbackOnMD5Error = false;
    }

    /**
     * The notify methods detect this listener with instanceof. Plain OnDownloadListener instances
     * never receive pause, cancel or warning events, and they get MD5 failures through onError.
     */
    public interface ExtendedDownloadListener extends OnDownloadListener {
        /**
         * Drops fileSize and forwards to the two-argument onProgress. The manager passes
         * task.fileSize, which InternalDownloadListener.onStart sets to 0 before progress arrives.
         */
        default void onProgress(File file, int progress, long fileSize) {
            onProgress(file, progress);
        }
        void onPause(File file);
        void onCancel(File file);
        void onMD5Error(File file, Exception e);
        void onWarning(String message);
    }

    /**
     * Keeps only the application context, so the long-lived singleton holds no Activity. The
     * registry is moved to STARTED before any request is built with this manager as its lifecycle
     * owner, and the queue thread starts here.
     */
    private VideoDownloadManager(Context context) {
        this.applicationContext = context.getApplicationContext();
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        startQueueProcessor();
    }

    /**
     * The context is used only by the first call, or the first call after shutdown; later calls
     * return the existing manager whatever context they pass.
     */
    public static VideoDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoDownloadManager.class) {
                if (instance == null) {
                    instance = new VideoDownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * EasyHttp.download(this) takes this manager as the lifecycle owner of each request; shutdown
     * moves this registry to DESTROYED.
     */
    @NonNull @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * 添加下载任务（配置阶段）
     * <p>
     * ⚠️ 注意：存储空间不足时直接抛出异常；权限不足时仅记录日志，
     * 存储权限必须由调用方在 UI 层（Activity/Fragment）预先获取。
     * </p>
     *
     * @param task 下载任务配置
     * @param mode 下载模式（页面关闭时取消 / 后台继续下载）
     * @param listener 监听器（可空）
     * @return 任务ID
     */
    public String addTask(DownloadTask task, int mode, OnDownloadListener listener) {
        if (task == null || TextUtils.isEmpty(task.url)) {
            throw new IllegalArgumentException("下载任务或URL不能为空");
        }

        // Measures free space in the app's external files directory, or the data directory if that
        // is unavailable. This is a fixed threshold, not the video's size, which is not known at
        // this point.
        if (!hasEnoughStorage(MIN_STORAGE_BYTES)) {
            throw new IllegalArgumentException("存储空间不足，至少需要10MB");
        }

        // A missing permission is only logged here; startActualDownload checks again and fails the
        // task through notifyError if it is still missing. On API 29 and up this check always
        // passes.
        boolean hasPermission = hasStoragePermission(task.storageLocation);
        Log.d("VideoDownloadManager", "addTask 权限预检: hasPermission=" + hasPermission + ", SDK=" + Build.VERSION.SDK_INT + ", storageLocation=" + task.storageLocation);

        if (!hasPermission) {
            Log.e("VideoDownloadManager", "权限不足！SDK=" + Build.VERSION.SDK_INT + ", storageLocation=" + task.storageLocation + " - 请确保在调用 addTask 前已获取权限");
        }

        // Two adds of the same URL and name in the same millisecond share an id: the later task
        // overwrites the earlier one in taskMap, and its listener joins the same list.
        String taskId = generateTaskId(task.url, task.fileName);
        task.taskId = taskId;
        task.status = DownloadStatus.PENDING;
        task.createTime = System.currentTimeMillis();

        List<OnDownloadListener> listeners = taskListeners.computeIfAbsent(taskId, k -> new CopyOnWriteArrayList<>());
        if (listener != null) listeners.add(listener);

        taskMap.put(taskId, task);
        retryCountMap.put(taskId, new AtomicInteger(0));

        // Both download modes are queued here. Any other mode leaves the task PENDING in taskMap,
        // and resumeDownload will not start it because it only accepts PAUSED.
        if (mode == MODE_CONTINUE_IN_BACKGROUND || mode == MODE_CANCEL_WHEN_PAGE_CLOSE) {
            addToDownloadQueue(taskId);
        }
        return taskId;
    }

    /**
     * Runs on its own thread for the manager's lifetime. When a slot is free it waits up to 500 ms
     * for an id and marks the id active before starting it, so the next pass counts it; otherwise
     * it sleeps 100 ms. startActualDownload runs on this thread, so file setup happens off the
     * main thread. An interrupt ends the loop; any other exception is logged and the loop
     * continues.
     */
    private void startQueueProcessor() {
        new Thread(() -> {
            while (isRunning) {
                try {
                    if (activeDownloads.size() < MAX_CONCURRENT_DOWNLOADS) {
                        String taskId = downloadQueue.poll(500, TimeUnit.MILLISECONDS);
                        if (taskId != null) {
                            activeDownloads.add(taskId);
                            startActualDownload(taskId);
                        }
                    } else {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    Log.e("VideoDownloadManager", "队列处理器异常", e);
                }
            }
            Log.d("VideoDownloadManager", "队列处理器已停止");
        }).start();
    }

    /**
     * isRunning is cleared first so the loop ends after its current pass. Then every task is
     * cancelled with its files deleted, and the lifecycle is moved to DESTROYED. Because instance
     * becomes null, a later getInstance builds a new manager rather than returning this one.
     */
    public void shutdown() {
        isRunning = false;
        for (String taskId : new ArrayList<>(taskMap.keySet())) {
            cancelDownload(taskId, true);
        }
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        instance = null;
    }

    /**
     * Skips ids already queued or active, so a late retry runnable or a repeated resume does not
     * queue a second copy.
     */
    private void addToDownloadQueue(String taskId) {
        if (!downloadQueue.contains(taskId) && !activeDownloads.contains(taskId)) {
            downloadQueue.offer(taskId);
        }
    }

    /**
     * Called on the queue thread after the id was added to activeDownloads; each early return and
     * the catch path give that slot back.
     */
    private void startActualDownload(String taskId) {
        DownloadTask task = taskMap.get(taskId);
        if (task == null) {
            activeDownloads.remove(taskId);
            return;
        }

        try {
            // ✅ 高级存储策略：先验证权限，失败时明确提示用户
            boolean hasPerm = hasStoragePermission(task.storageLocation);
            Log.d("VideoDownloadManager", "权限检查结果: " + hasPerm + ", SDK=" + Build.VERSION.SDK_INT + ", storageLocation=" + task.storageLocation);

            // Reachable only below API 29. The task keeps its PENDING status and stays in taskMap,
            // so resumeDownload cannot restart it.
            if (!hasPerm) {
                Log.e("VideoDownloadManager", "权限不足，无法下载");
                notifyError(taskId, new Exception("存储权限不足，请在设置中授权后重试"));
                activeDownloads.remove(taskId);
                return;
            }

            // Every attempt, including retries and resumes, gets a new temp file with a fresh
            // timestamp in its name.
            File tempFile = createTempDownloadFile(task);
            if (tempFile == null) {
                notifyError(taskId, new Exception("创建临时下载文件失败"));
                activeDownloads.remove(taskId);
                return;
            }
            task.tempDownloadFile = tempFile;
            task.status = DownloadStatus.DOWNLOADING;

            DownloadRequest downloadRequest = EasyHttp.download(this)
                    .method(HttpMethod.GET)
                    .file(tempFile)
                    .url(task.url)
                    .listener(new InternalDownloadListener(taskId));

            // 仅在 MD5 为 32 位且启用校验时才交给下载库校验
            if (!TextUtils.isEmpty(task.md5) && task.md5.length() == 32 && task.enableMD5Verify) {
                downloadRequest.md5(task.md5);
                Log.d("VideoDownloadManager", "启用MD5校验: " + task.md5);
            } else {
                Log.d("VideoDownloadManager", "跳过MD5校验或MD5无效");
            }

            // The request is stored before start() so that a pause or cancel arriving meanwhile
            // can find it and stop it.
            requestMap.put(taskId, downloadRequest);
            downloadRequest.start();
            notifyStart(taskId, tempFile);
        } catch (Exception e) {
            Log.e("VideoDownloadManager", "开始下载异常", e);
            handleDownloadError(taskId, e);
        }
    }

    /**
     * Worked count: the counter starts at 0 and scheduleRetry raises it before each retry.
     * Failures one to three schedule retries with counts 1, 2 and 3; the fourth failure sees 3 and
     * marks the task FAILED. A task therefore gets at most four attempts unless resumeDownload
     * resets the counter.
     */
    private void handleDownloadError(String taskId, Exception e) {
        DownloadTask task = taskMap.get(taskId);
        if (task == null) {
            activeDownloads.remove(taskId);
            return;
        }

        // 下载异常时立即删除残留的半截 .tmp 临时文件，为重试释放空间
        if (!(e instanceof MD5Exception && task.fallbackOnMD5Error)) cleanupTempFile(task);

        AtomicInteger retryCount = retryCountMap.get(taskId);
        if (retryCount == null) {
            retryCount = new AtomicInteger(0);
            retryCountMap.put(taskId, retryCount);
        }

        // On MD5 failure the temp file survives the cleanup above only when fallbackOnMD5Error is
        // set, so this branch can still publish it.
        if (e instanceof MD5Exception) {
            Log.w("VideoDownloadManager", "MD5校验失败: " + taskId);
            if (task.fallbackOnMD5Error) {
                Log.w("VideoDownloadManager", "MD5校验失败但选择降级处理");
                task.status = DownloadStatus.COMPLETED;
                task.md5Verified = false;
                insertToMediaStoreIfNeeded(taskId);
                // downloadFile is null for the custom folder and after a successful publish on API
                // 29 and up. The temp file is then passed instead, and it is itself null after a
                // successful publish.
                notifyComplete(taskId, task.downloadFile != null ? task.downloadFile : task.tempDownloadFile);
                notifyWarning(taskId, "文件下载完成但MD5校验失败，文件可能不完整");
            } else {
                if (retryCount.get() < MAX_RETRY_COUNT) {
                    scheduleRetry(taskId, retryCount);
                } else {
                    task.status = DownloadStatus.FAILED;
                    notifyMD5Error(taskId, task.downloadFile, e);
                }
            }
        } else {
            if (retryCount.get() < MAX_RETRY_COUNT) {
                scheduleRetry(taskId, retryCount);
            } else {
                task.status = DownloadStatus.FAILED;
                notifyError(taskId, e);
            }
        }
        // The slot is freed right after a retry is scheduled. The retry runnable fires 3 s later,
        // by which time addToDownloadQueue no longer sees the id as active.
        activeDownloads.remove(taskId);
    }

    /**
     * Raises the counter before posting, so the count checked on the next failure already includes
     * this retry. The delay runs on the main looper. The guard drops the retry if the task was
     * cancelled (removed from taskMap) or paused (status no longer RETRYING) during the wait.
     */
    private void scheduleRetry(String taskId, AtomicInteger retryCount) {
        retryCount.incrementAndGet();
        DownloadTask task = taskMap.get(taskId);
        if (task != null) {
            task.status = DownloadStatus.RETRYING;
            Log.d("VideoDownloadManager", "安排重试下载: " + taskId + ", 重试次数: " + retryCount.get());

            // 延时后重新加入下载队列
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (taskMap.containsKey(taskId) && task.status == DownloadStatus.RETRYING) {
                    addToDownloadQueue(taskId);
                }
            }, RETRY_DELAY_MS); // 3000 毫秒
        }
    }

    /**
     * Only a running or retry-waiting task can pause; a PENDING task still in the queue is left
     * alone. Status becomes PAUSED before the request is stopped, so that request's onError and
     * onComplete are ignored. The temp file is kept, but resumeDownload starts a new attempt in a
     * new temp file.
     */
    public void pauseDownload(String taskId) {
        DownloadTask task = taskMap.get(taskId);
        if (task != null && (task.status == DownloadStatus.DOWNLOADING || task.status == DownloadStatus.RETRYING)) {
            task.status = DownloadStatus.PAUSED;
            stopRequest(taskId);
            activeDownloads.remove(taskId);
            downloadQueue.remove(taskId);
            notifyPause(taskId, task.downloadFile);
        }
    }

    /**
     * Gives the task a fresh retry budget and requeues it as PENDING; tasks in any other status
     * are ignored.
     */
    public void resumeDownload(String taskId) {
        DownloadTask task = taskMap.get(taskId);
        if (task != null && task.status == DownloadStatus.PAUSED) {
            AtomicInteger retryCount = retryCountMap.get(taskId);
            if (retryCount != null) retryCount.set(0);
            else retryCountMap.put(taskId, new AtomicInteger(0));

            task.status = DownloadStatus.PENDING;
            addToDownloadQueue(taskId);
        }
    }

    /**
     * Status becomes CANCELLED first so the stopped request's onError is ignored. Listeners get
     * onCancel before cleanupTask drops them, and they receive downloadFile even when deleteFile
     * has just removed it. Tasks already completed are no longer in taskMap, so this does nothing
     * for them.
     */
    public void cancelDownload(String taskId, boolean deleteFile) {
        DownloadTask task = taskMap.get(taskId);
        if (task != null) {
            task.status = DownloadStatus.CANCELLED;
            activeDownloads.remove(taskId);
            downloadQueue.remove(taskId);
            stopRequest(taskId);
            cleanupTempFile(task);
            if (deleteFile && task.downloadFile != null && task.downloadFile.exists()) {
                boolean deleted = task.downloadFile.delete();
                Log.d("VideoDownloadManager", "文件删除" + (deleted ? "成功" : "失败"));
            }
            notifyCancel(taskId, task.downloadFile);
            cleanupTask(taskId);
        }
    }

    /**
     * Iterates over a copy because cancelDownload removes entries from taskMap; a null pageTag
     * matches no task.
     */
    public void onPageDestroy(String pageTag, int mode) {
        if (mode == MODE_CANCEL_WHEN_PAGE_CLOSE) {
            for (DownloadTask task : new ArrayList<>(taskMap.values())) {
                if (pageTag != null && pageTag.equals(task.pageTag)) {
                    cancelDownload(task.taskId, true);
                }
            }
        }
    }

    /**
     * Checks the final file if known, otherwise the temp file, comparing case-insensitively
     * because calculateFileMD5 returns lowercase hex. It only works while the task is still in
     * taskMap, which ends once completion is notified. It returns false for a missing task, file
     * or MD5, and on read errors, where calculateFileMD5 returns an empty string.
     */
    public boolean verifyFileIntegrity(String taskId) {
        DownloadTask task = taskMap.get(taskId);
        File fileToVerify = task != null ? (task.downloadFile != null ? task.downloadFile : task.tempDownloadFile) : null;

        if (task == null || fileToVerify == null || !fileToVerify.exists()) {
            Log.w("VideoDownloadManager", "文件不存在，无法验证");
            return false;
        }
        if (TextUtils.isEmpty(task.md5)) {
            Log.w("VideoDownloadManager", "无法验证文件完整性：未提供MD5值");
            return false;
        }

        try {
            String actualMD5 = calculateFileMD5(fileToVerify);
            boolean valid = task.md5.equalsIgnoreCase(actualMD5);
            Log.d("VideoDownloadManager", "文件完整性验证结果: " + valid + ", 预期: " + task.md5 + ", 实际: " + actualMD5);
            return valid;
        } catch (Exception e) {
            Log.e("VideoDownloadManager", "文件完整性验证异常", e);
            return false;
        }
    }

    /**
     * Runs on completion and on the MD5 fallback while the temp file still exists. A successful
     * copy records publicUri and deletes the temp file. A null Uri or an exception keeps the temp
     * file as downloadFile and warns. The custom folder returns before any change, leaving the
     * .tmp file as the result. Gallery copies always get the type video/mp4 whatever the
     * extension.
     */
    private void insertToMediaStoreIfNeeded(String taskId) {
        DownloadTask task = taskMap.get(taskId);
        if (task == null || task.tempDownloadFile == null || !task.tempDownloadFile.exists()) {
            Log.w("VideoDownloadManager", "临时文件不存在，跳过MediaStore插入");
            return;
        }

        try {
            Uri uri = null;
            switch (task.storageLocation) {
                case LOCATION_GALLERY:
                    // 相册：Android 10+ 使用 MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    uri = MediaStoreUtil.insertToGallery(applicationContext, task.tempDownloadFile, task.fileName, "video/mp4");
                    break;
                case LOCATION_SYSTEM_DOWNLOAD:
                    // 系统下载目录：Android 10+ 使用 MediaStore.Downloads.EXTERNAL_CONTENT_URI
                    uri = MediaStoreUtil.insertToDownloads(applicationContext, task.tempDownloadFile, task.fileName);
                    break;
                default:
                    // 自定义目录：文件保留在 App 私有目录，无需插入 MediaStore
                    return;
            }

            if (uri != null) {
                task.publicUri = uri;
                // On API 29 and up getFileFromUri returns null, so a successful publish there
                // leaves downloadFile null.
                task.downloadFile = getFileFromUri(applicationContext, uri);

                // ✅ 解除 Android 10+ 的路径绑定：不强行判断文件是否为 null
                if (task.downloadFile == null) {
                    Log.d("VideoDownloadManager", "Android 10+ 无法获取文件路径，但 Uri 有效: " + uri);
                }

                Log.d("VideoDownloadManager", "成功插入MediaStore: " + uri);
            } else {
                Log.e("VideoDownloadManager", "MediaStore插入失败，回退到私有文件");
                task.downloadFile = task.tempDownloadFile;
                notifyWarning(taskId, "文件保存到App私有目录，请通过App访问");
                return;
            }
        } catch (Exception e) {
            Log.e("VideoDownloadManager", "MediaStore插入异常，回退到私有", e);
            task.downloadFile = task.tempDownloadFile;
            notifyWarning(taskId, "存储异常，文件保存到App私有目录");
            return;
        }
        // Reached only on success; the fallback branches return earlier, so the temp file they
        // point to survives.
        cleanupTempFile(task);
    }

    /**
     * 从 Uri 获取 File
     * Android 10+ 使用 MediaStore 插入后可能无法直接获取 File 路径
     * 如果获取不到，但在 Uri 级别是成功的，就算下载成功
     */
    private File getFileFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        // ✅ Android 10+ (API 29+) 不再支持直接获取文件路径
        // MediaStore 插入后可能需要使用 Uri 操作，无法直接访问物理路径
        // 如果强行查询会抛出异常或返回错误的路径，应该直接返回 null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("VideoDownloadManager", "Android 10+ 无法从 Uri 获取文件路径");
            return null;
        }
        // Android 9 及以下：尝试查询 MediaStore 获取文件路径
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (idx != -1) {
                            String path = cursor.getString(idx);
                            if (path != null) {
                                return new File(path);
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e("VideoDownloadManager", "从Uri获取File失败", e);
        }
        return null;
    }

    // 权限申请应在 UI 层（Activity/Fragment）调用 ActivityCompat.requestPermissions()
    public void requestStoragePermission(int locationType) {
        // Only logs; nothing in this method requests a permission.
        if (hasStoragePermission(locationType)) return;
        // 权限申请应由外部调用方在 UI 线程执行
        Log.w("VideoDownloadManager", "请在Activity/Fragment中调用ActivityCompat.requestPermissions");
    }

    /**
     * nameUUIDFromBytes builds a type 3 UUID from an MD5 of the bytes, so equal inputs always give
     * equal ids.
     */
    private String generateTaskId(String url, String fileName) {
        String baseName = fileName != null ? fileName : "";
        String input = url + "_" + baseName + "_" + System.currentTimeMillis();
        return UUID.nameUUIDFromBytes(input.getBytes()).toString();
    }

    // ✅ Android 10+ 适配：分离权限检查逻辑
    private boolean hasStoragePermission(int locationType) {
        int sdkInt = Build.VERSION.SDK_INT;
        Log.d("VideoDownloadManager", "hasStoragePermission: SDK=" + sdkInt + ", storageLocation=" + locationType);

        // From API 29 every location returns true; for the custom folder the permission is still
        // queried but only logged. Below API 29, WRITE_EXTERNAL_STORAGE is required for every
        // location, including the app's own directory.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            // Android 10+：自定义目录只写入 App 私有目录，无需 WRITE_EXTERNAL_STORAGE
            if (locationType == LOCATION_CUSTOM_FOLDER) {
                boolean hasPerm = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                Log.d("VideoDownloadManager", "Android 10+ LOCATION_CUSTOM_FOLDER: hasPermission=" + hasPerm);
                return true;
            } else {
                // 系统下载目录和相册走 MediaStore，不需要 WRITE_EXTERNAL_STORAGE
                Log.d("VideoDownloadManager", "Android 10+ 公共目录: 无需权限，返回 true");
                return true;
            }
        } else {
            boolean hasPerm = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            Log.d("VideoDownloadManager", "Android 6-9: hasPermission=" + hasPerm);
            return hasPerm;
        }
    }

    /**
     * Returns true when it cannot measure (no directory, or an exception), so only a measured
     * shortfall blocks addTask. Example: exactly 10,485,760 usable bytes fails, because the test
     * is strictly greater.
     */
    private boolean hasEnoughStorage(long requiredSize) {
        try {
            File path = applicationContext.getExternalFilesDir(null);
            if (path == null) {
                path = Environment.getDataDirectory();
            }
            if (path == null) return true;
            long available = path.getUsableSpace();
            return available > requiredSize;
        } catch (Exception e) {
            Log.e("VideoDownloadManager", "存储空间检查异常", e);
            return true;
        }
    }

    /**
     * Example with no fileName and a URL ending in 'trailer?x=1': extractFileNameFromUrl gives
     * 'trailer', '.mp4' is appended because there is no known video extension, then
     * '_<millis>.tmp' is added, giving 'trailer.mp4_<millis>.tmp'. If that exists, '_1', '_2' and
     * so on go before '.tmp'. The extension test ignores case and knows only mp4, mkv, avi and
     * mov. Returns null if the directory is unavailable or cannot be made.
     */
    private File createTempDownloadFile(DownloadTask task) {
        try {
            File tempDir = applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (tempDir == null || (!tempDir.exists() && !tempDir.mkdirs())) {
                Log.e("VideoDownloadManager", "创建临时目录失败");
                return null;
            }

            String fileName = task.fileName;
            if (TextUtils.isEmpty(fileName)) {
                fileName = extractFileNameFromUrl(task.url);
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "video_" + System.currentTimeMillis() + ".mp4";
                }
            }
            // Replaces characters not allowed in file names, then each run of whitespace, with
            // '_'; 'my clip:1.mov' becomes 'my clip_1.mov' and then 'my_clip_1.mov'.
            fileName = fileName.replaceAll("[/\\\\:*?\"<>|]", "_");
            fileName = fileName.replaceAll("\\s+", "_");

            String timestamp = "_" + System.currentTimeMillis();
            String baseName = fileName;
            if (!baseName.toLowerCase().endsWith(".mp4") && !baseName.toLowerCase().endsWith(".mkv")
                    && !baseName.toLowerCase().endsWith(".avi") && !baseName.toLowerCase().endsWith(".mov")) {
                baseName = baseName + ".mp4";
            }

            File tempFile = new File(tempDir, baseName + timestamp + ".tmp");
            int counter = 1;
            // ✅ 边界条件：while 循环防碰撞
            while (tempFile.exists()) {
                tempFile = new File(tempDir, baseName + timestamp + "_" + counter + ".tmp");
                counter++;
            }
            return tempFile;
        } catch (Exception e) {
            Log.e("VideoDownloadManager", "创建临时下载文件异常", e);
            return null;
        }
    }

    /**
     * Takes the text after the last '/', cuts any query from '?', and maps every character outside
     * letters, digits, '.', '_' and '-' to '_'; 'clip%20v2.mp4?sig=1' becomes 'clip_20v2.mp4'. A
     * URL with no '/' or ending in '/' yields null. An empty result, as for a path ending '/?q=1',
     * makes the caller fall back to a generated name.
     */
    private String extractFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            int lastSlash = url.lastIndexOf('/');
            if (lastSlash != -1 && lastSlash < url.length() - 1) {
                String fileName = url.substring(lastSlash + 1);
                int questionMark = fileName.indexOf('?');
                if (questionMark != -1) fileName = fileName.substring(0, questionMark);
                fileName = fileName.replaceAll("[^a-zA-Z0-9._-]", "_");
                return fileName;
            }
        } catch (Exception e) {
            Log.w("VideoDownloadManager", "从URL提取文件名失败", e);
        }
        return null;
    }

    /**
     * Streams the file in 8 KB blocks and returns 32 lowercase hex characters, two per digest
     * byte. A null or missing file, or any read error, gives an empty string, which never equals a
     * non-empty expected MD5.
     */
    public static String calculateFileMD5(File file) {
        if (file == null || !file.exists()) return "";
        FileInputStream fis = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            Log.e("VideoDownloadManager", "计算MD5异常", e);
            return "";
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (IOException e) { Log.e("VideoDownloadManager", "关闭文件流异常", e); }
            }
        }
    }

    /**
     * Clears the reference only when the file existed; a failed delete is logged, but the
     * reference is still dropped.
     */
    private void cleanupTempFile(DownloadTask task) {
        if (task != null && task.tempDownloadFile != null && task.tempDownloadFile.exists()) {
            boolean deleted = task.tempDownloadFile.delete();
            Log.d("VideoDownloadManager", "临时文件删除" + (deleted ? "成功" : "失败"));
            task.tempDownloadFile = null;
        }
    }

    /**
     * Drops every per-task map entry except activeDownloads and the queue, which callers clear
     * themselves; afterwards the notify methods find no listeners and return silently.
     */
    private void cleanupTask(String taskId) {
        taskMap.remove(taskId);
        taskListeners.remove(taskId);
        retryCountMap.remove(taskId);
        requestMap.remove(taskId);
    }

    /**
     * Removes before stopping, so a second pause or cancel finds nothing to stop.
     */
    private void stopRequest(String taskId) {
        DownloadRequest request = requestMap.remove(taskId);
        if (request != null) request.stop();
    }

    /**
     * Each notify method catches exceptions per listener, so one failing listener does not keep
     * the others from being called.
     */
    private void notifyStart(String taskId, File tempFile) {
        List<OnDownloadListener> listeners = taskListeners.get(taskId);
        if (listeners == null) return;
        for (OnDownloadListener listener : listeners) {
            try { listener.onStart(tempFile); } catch (Exception e) { Log.e("VideoDownloadManager", "通知onStart异常", e); }
        }
    }

    /**
     * Stores progress on the task before notifying; extended listeners also receive task.fileSize.
     */
    private void notifyProgress(String taskId, File file, int progress) {
        DownloadTask task = taskMap.get(taskId);
        if (task == null) return;
        task.progress = progress;
        List<OnDownloadListener> listeners = taskListeners.get(taskId);
        if (listeners == null) return;
        for (OnDownloadListener listener : listeners) {
            try {
                if (listener instanceof ExtendedDownloadListener) {
                    ((ExtendedDownloadListener) listener).onProgress(file, progress, task.fileSize);
                } else {
                    listener.onProgress(file, progress);
                }
            } catch (Exception e) { Log.e("VideoDownloadManager", "通知onProgress异常", e); }
        }
    }

    /**
     * Falls back to the temp file when no final file is given, then calls cleanupTask, so the task
     * can no longer be found by id. After a successful publish on API 29 and up, listeners receive
     * null here, and publicUri holds the location.
     */
    private void notifyComplete(String taskId, File file) {
        DownloadTask task = taskMap.get(taskId);
        List<OnDownloadListener> listeners = taskListeners.get(taskId);
        if (listeners == null) return;
        File resultFile = file != null ? file : (task != null ? task.tempDownloadFile : null);
        for (OnDownloadListener listener : listeners) {
            try { listener.onComplete(resultFile); } catch (Exception e) { Log.e("VideoDownloadManager", "通知onComplete异常", e); }
        }
        cleanupTask(taskId);
    }

    /**
     * Listeners always get null as the file. Nothing is cleaned up, so failed tasks stay in
     * taskMap.
     */
    private void notifyError(String taskId, Exception e) {
        List<OnDownloadListener> listeners = taskListeners.get(taskId);
        if (listeners == null) return;
        for (OnDownloadListener listener : listeners) {
            try { listener.onError(null, e); } catch (Exception ex) { Log.e("VideoDownloadManager", "通知onError异常", ex); }
        }
    }

    /**
     * Only extended listeners hear pauses; the same holds for cancels and warnings below.
     */
    private void notifyPause(String taskId, File file) {
        List<OnDownloadListener> listeners = taskListeners.get(taskId);
        if (listeners == null) return;
        for (OnDownloadListener listener : listeners) {
            try {
                if (listener instanceof ExtendedDownloadListener) ((ExtendedDownloadListener) listener).onPause(file);
            } catch (Exception e) { Log.e("VideoDownloadManager", "通知onPause异常", e); }
        }
    }

    private void notifyCancel(String taskId, File file) {
        List<OnDownloadListener> listeners = taskListeners.get(taskId);
        if (listeners == null) return;
        for (OnDownloadListener listener : listeners) {
            try {
                if (listener instanceof ExtendedDownloadListener) ((ExtendedDownloadListener) listener).onCancel(file);
            } catch (Exception e) { Log.e("VideoDownloadManager", "通知onCancel异常", e); }
        }
    }

    /**
     * The Toast is posted to the main looper because this can run on the queue thread or in a
     * download callback. It is shown only when the task still has a listener list, since the
     * method returns early otherwise.
     */
    private void notifyWarning(String taskId, String message) {
        List<OnDownloadListener> listeners = taskListeners.get(taskId);
        if (listeners == null) return;
        for (OnDownloadListener listener : listeners) {
            try {
                if (listener instanceof ExtendedDownloadListener) ((ExtendedDownloadListener) listener).onWarning(message);
            } catch (Exception e) { Log.e("VideoDownloadManager", "通知onWarning异常", e); }
        }
        // 在主线程 Handler 中显示 Toast
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Plain listeners get MD5 failures as onError with the file, whereas notifyError passes null.
     */
    private void notifyMD5Error(String taskId, File file, Exception e) {
        List<OnDownloadListener> listeners = taskListeners.get(taskId);
        if (listeners == null) return;
        for (OnDownloadListener listener : listeners) {
            try {
                if (listener instanceof ExtendedDownloadListener) ((ExtendedDownloadListener) listener).onMD5Error(file, e);
                else listener.onError(file, e);
            } catch (Exception ex) { Log.e("VideoDownloadManager", "通知onMD5Error异常", ex); }
        }
    }

    /**
     * Routes one request's callbacks back to the manager by task id; for a task already gone from
     * taskMap, onStart and onComplete do nothing.
     */
    private class InternalDownloadListener implements OnDownloadListener {
        private final String taskId;
        public InternalDownloadListener(String taskId) { this.taskId = taskId; }

        @Override
        public void onStart(File file) {
            DownloadTask task = taskMap.get(taskId);
            if (task != null) {
                // 文件大小未知，使用 0 占位
                task.fileSize = 0;
                Log.d("VideoDownloadManager", "下载开始，预计大小未知");
            }
        }

        @Override
        public void onProgress(File file, int progress) {
            notifyProgress(taskId, file, progress);
        }

        @Override
        public void onComplete(File file) {
            DownloadTask task = taskMap.get(taskId);
            // A paused task ignores a late completion and stays PAUSED until resumeDownload
            // restarts it.
            if (task == null || task.status == DownloadStatus.PAUSED) return;
            // Publishing runs before the status change and the notification, so listeners receive
            // the public file or the fallback temp file.
            insertToMediaStoreIfNeeded(taskId);
            task.status = DownloadStatus.COMPLETED;
            task.md5Verified = !TextUtils.isEmpty(task.md5) && task.md5.length() == 32 && task.enableMD5Verify;
            notifyComplete(taskId, task.downloadFile);
            activeDownloads.remove(taskId);
        }

        @Override
        public void onError(File file, Exception ex) {
            DownloadTask task = taskMap.get(taskId);
            // Stopping a request on pause or cancel arrives here as an error and must not trigger
            // a retry.
            if (task != null && (task.status == DownloadStatus.PAUSED || task.status == DownloadStatus.CANCELLED)) return;
            handleDownloadError(taskId, ex);
        }

        @Override
        public void onEnd(File file) {
            // Frees the slot whatever the outcome; removing from the set again is harmless if
            // onComplete or handleDownloadError already did it.
            activeDownloads.remove(taskId);
        }
    }

    // ======================== MediaStore 工具类 ========================
    public static class MediaStoreUtil {
        /**
         * 插入到系统下载目录（Android 10+ 使用 MediaStore.Downloads）
         */
        public static Uri insertToDownloads(Context context, File source, String displayName) {
            if (source == null || !source.exists()) {
                Log.e("MediaStoreUtil", "源文件无效");
                return null;
            }

            // From API 29 a pending row is inserted under Download with a fixed video/mp4 type,
            // the bytes are copied through the resolver, and IS_PENDING is cleared so the item
            // becomes visible. Any failure deletes the row and returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Downloads.DISPLAY_NAME, displayName);
                values.put(MediaStore.Downloads.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                values.put(MediaStore.Downloads.IS_PENDING, 1);

                Uri uriItem = null;
                OutputStream os = null;

                try {
                    ContentResolver resolver = context.getContentResolver();
                    uriItem = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    if (uriItem == null) {
                        throw new FileNotFoundException("插入MediaStore失败");
                    }

                    os = resolver.openOutputStream(uriItem);
                    if (os == null) {
                        throw new FileNotFoundException("打开OutputStream失败");
                    }
                    if (!copyFileSafely(source, os)) {
                        throw new IOException("复制文件失败");
                    }

                    values.clear();
                    values.put(MediaStore.Downloads.IS_PENDING, 0);
                    resolver.update(uriItem, values, null, null);

                    return uriItem;
                } catch (Exception e) {
                    Log.e("MediaStoreUtil", "Downloads插入异常", e);
                    if (uriItem != null) {
                        context.getContentResolver().delete(uriItem, null, null);
                    }
                    return null;
                } finally {
                    if (os != null) {
                        try { os.close(); } catch (IOException ignored) { }
                    }
                }
            } else {
                // Android 9 及以下，直接复制到文件
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!ensureDirExists(dir)) return null;
                File target = new File(dir, displayName);
                if (copyFileSafely(source, target)) {
                    return Uri.fromFile(target);
                }
                return null;
            }
        }

        /**
         * 插入到相册（Android 10+ 使用 MediaStore.Video）
         */
        public static Uri insertToGallery(Context context, File source, String displayName, String mimeType) {
            if (source == null || !source.exists()) {
                Log.e("MediaStoreUtil", "源文件无效");
                return null;
            }

            // Same steps as insertToDownloads, but in the video collection under
            // Movies/VideoDownloads and with the caller's MIME type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/VideoDownloads");
                values.put(MediaStore.Video.Media.IS_PENDING, 1);

                Uri uriItem = null;
                OutputStream os = null;

                try {
                    ContentResolver resolver = context.getContentResolver();
                    uriItem = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    if (uriItem == null) {
                        throw new FileNotFoundException("插入Video MediaStore失败");
                    }

                    os = resolver.openOutputStream(uriItem);
                    if (os == null) {
                        throw new FileNotFoundException("打开OutputStream失败");
                    }
                    if (!copyFileSafely(source, os)) {
                        throw new IOException("复制文件失败");
                    }

                    values.clear();
                    values.put(MediaStore.Video.Media.IS_PENDING, 0);
                    resolver.update(uriItem, values, null, null);

                    return uriItem;
                } catch (Exception e) {
                    Log.e("MediaStoreUtil", "Gallery插入异常", e);
                    if (uriItem != null) {
                        context.getContentResolver().delete(uriItem, null, null);
                    }
                    return null;
                } finally {
                    if (os != null) {
                        try { os.close(); } catch (IOException ignored) { }
                    }
                }
            } else {
                // Android 9 及以下，直接复制到文件
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VideoDownloads");
                // Below API 29 the copy goes to Movies/VideoDownloads as a plain file, overwriting
                // any file of the same name.
                if (!ensureDirExists(dir)) return null;
                File target = new File(dir, displayName);
                if (copyFileSafely(source, target)) {
                    return Uri.fromFile(target);
                }
                return null;
            }
        }

        /**
         * Does not close os, which the caller owns. Any read or write failure is logged and
         * reported as false rather than thrown.
         */
        private static boolean copyFileSafely(File source, OutputStream os) throws IOException {
            try (InputStream is = new FileInputStream(source)) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                os.flush();
                return true;
            } catch (Exception e) {
                Log.e("MediaStoreUtil", "复制文件异常", e);
                return false;
            }
        }

        /**
         * Deletes a partial target on failure so no truncated copy is left behind.
         */
        private static boolean copyFileSafely(File source, File target) {
            try (FileOutputStream os = new FileOutputStream(target)) {
                if (!copyFileSafely(source, os)) throw new IOException("复制文件失败");
                return true;
            } catch (Exception e) {
                Log.e("MediaStoreUtil", "复制到File异常", e);
                if (target.exists()) target.delete();
                return false;
            }
        }

        /**
         * True if the directory already exists or was created together with its parents.
         */
        private static boolean ensureDirExists(File dir) {
            if (dir == null) return false;
            return dir.exists() || dir.mkdirs();
        }
    }

}
