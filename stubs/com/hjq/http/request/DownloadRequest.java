/*
 * Sends one request with the verb set by method(), on the client of the installed EasyConfig, and
 * retries a failed connection up to that config's retry count. It streams the body into the file
 * while hashing it, and posts a progress callback only when the length is known and the percentage
 * changes: 8192 of 20000 bytes gives 40. It then compares the hash with the expected MD5 and hands
 * either completion or the error, each followed by onEnd, to the LiveCall.
 */
package com.hjq.http.request;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyLog;
import com.hjq.http.exception.MD5Exception;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: downloads an absolute URL into a file,
 * reporting progress, and checks the file's MD5 when one is given.
 */
public final class DownloadRequest {

    private final LifecycleOwner mLifecycleOwner;
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private String mMd5;
    private OnDownloadListener mListener;
    private volatile LiveCall mLiveCall;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    /** The absolute address of the file. */
    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    /** The expected MD5 (hex, any case); null or empty means no check. */
    public DownloadRequest md5(String md5) {
        mMd5 = md5;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Stops the download that {@link #start()} began; no callback runs after this.
     */
    public void stop() {
        LiveCall liveCall = mLiveCall;
        if (liveCall != null) {
            liveCall.cancelCall();
        }
    }

    /**
     * Starts the download; may be called from any thread. A bad setup (no file, no listener, bad URL) throws here and
     * no callback runs.
     */
    public void start() {
        if (mFile == null || mListener == null) {
            throw new IllegalStateException("file() and listener() must be set");
        }
        File file = mFile;
        String md5 = mMd5;
        OnDownloadListener listener = mListener;
        EasyConfig config = EasyConfig.getInstance();
        Request request = new Request.Builder().url(mUrl).method(mMethod.name(), null).build();
        EasyLog.print("Download " + request.url() + " to " + file);

        Call call = config.getClient().newCall(request);
        LiveCall liveCall = new LiveCall(mLifecycleOwner, null);
        mLiveCall = liveCall;
        liveCall.open(call);
        liveCall.post(() -> listener.onStart(file));
        call.enqueue(new Callback() {

            private int mRetries;

            @Override
            public void onFailure(Call failedCall, IOException e) {
                if (liveCall.isActive() && mRetries < config.getRetryCount()) {
                    mRetries++;
                    Call retryCall = failedCall.clone();
                    liveCall.replaceCall(retryCall);
                    retryCall.enqueue(this);
                    return;
                }
                fail(e);
            }

            @Override
            public void onResponse(Call responseCall, Response response) {
                try (Response closing = response) {
                    if (!closing.isSuccessful()) {
                        throw new IOException("HTTP " + closing.code() + " " + closing.message());
                    }
                    String actualMd5 = write(closing.body());
                    if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(actualMd5)) {
                        throw new MD5Exception("MD5 mismatch: expected " + md5 + ", got " + actualMd5);
                    }
                    liveCall.finish(() -> {
                        listener.onComplete(file);
                        listener.onEnd(file);
                    });
                } catch (Exception e) {
                    fail(e);
                }
            }

            /** Writes the body into the file, posting each new percentage; returns the written data's MD5. */
            private String write(ResponseBody body) throws Exception {
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                MessageDigest digest = MessageDigest.getInstance("MD5");
                long total = body.contentLength();
                long written = 0;
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                try (InputStream inputStream = body.byteStream(); OutputStream outputStream = new FileOutputStream(file)) {
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                        digest.update(buffer, 0, read);
                        written += read;
                        if (total > 0) {
                            int progress = (int) Math.min(100, written * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                liveCall.post(() -> listener.onProgress(file, progress));
                            }
                        }
                    }
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            }

            private void fail(Exception e) {
                EasyLog.print("Download " + request.url() + " failed: " + e);
                liveCall.finish(() -> {
                    listener.onError(file, e);
                    listener.onEnd(file);
                });
            }
        });
    }
}
