package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): what a {@link ShareAction} carries, the last media set
 * and the text.
 */
public class ShareContent {

    public static final int SHARE_TYPE_NONE = 0;
    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_MUSIC = 4;
    public static final int SHARE_TYPE_VIDEO = 8;
    public static final int SHARE_TYPE_WEB = 16;
    public static final int SHARE_TYPE_EMOJI = 32;
    public static final int SHARE_TYPE_MINI_PROGRAM = 64;

    /** The last media set, or null. */
    public BaseMediaObject mMedia;
    public String mText;

    /**
     * The kind of the media, or text only, or none.
     */
    public int getShareType() {
        if (mMedia != null) {
            return mMedia.getShareType();
        }
        return mText != null ? SHARE_TYPE_TEXT : SHARE_TYPE_NONE;
    }
}
