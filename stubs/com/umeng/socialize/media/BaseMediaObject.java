package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): something a share carries, with the kind of share it
 * makes ({@link com.umeng.socialize.ShareContent}'s types).
 */
public abstract class BaseMediaObject {

    private final String mUrl;
    private final int mShareType;

    protected BaseMediaObject(String url, int shareType) {
        mUrl = url;
        mShareType = shareType;
    }

    /**
     * The address of the shared thing, or null when it has none (e.g. an image from a bitmap).
     */
    public String toUrl() {
        return mUrl;
    }

    public int getShareType() {
        return mShareType;
    }
}
