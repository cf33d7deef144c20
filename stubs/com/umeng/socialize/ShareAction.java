/*
 * Collects share content through chained calls but ignores the activity and opens no platform app.
 * Unlike the SDK, share() only posts onResult for the chosen platform.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMQQMini;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize), a plain stand-in for a service no registry serves:
 * collects what to share; {@link #share} opens no other app and reports success to the listener, later on the
 * main thread.
 */
public class ShareAction {

    private final ShareContent mShareContent = new ShareContent();
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {}

    public ShareAction withMedia(UMWeb media) {
        return setMedia(media);
    }

    public ShareAction withMedia(UMImage media) {
        return setMedia(media);
    }

    public ShareAction withMedia(UMusic media) {
        return setMedia(media);
    }

    public ShareAction withMedia(UMVideo media) {
        return setMedia(media);
    }

    public ShareAction withMedia(UMEmoji media) {
        return setMedia(media);
    }

    public ShareAction withMedia(UMMin media) {
        return setMedia(media);
    }

    public ShareAction withMedia(UMQQMini media) {
        return setMedia(media);
    }

    public ShareAction withText(String text) {
        mShareContent.mText = text;
        return this;
    }

    public ShareContent getShareContent() {
        return mShareContent;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        UMShareListener listener = mListener;
        // Read before posting, so a setPlatform call made after share() does not change the
        // platform that is reported.
        SHARE_MEDIA platform = mPlatform;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(platform));
        }
    }

    private ShareAction setMedia(BaseMediaObject media) {
        mShareContent.mMedia = media;
        return this;
    }
}
