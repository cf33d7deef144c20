package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareContent;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize), a plain stand-in for a service no registry serves: a
 * picture to share. Nothing is sent anywhere, so its thumbnail, title and compression are not kept.
 */
public class UMImage extends BaseMediaObject {

    public enum CompressStyle {
        /** Scaled down to fit the platform. */
        SCALE
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    public UMImage(Context context, Bitmap bitmap) {
        super(null, ShareContent.SHARE_TYPE_IMAGE);
    }

    public void setThumb(UMImage thumb) {}

    public void setTitle(String title) {}
}
