package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): a video at an address.
 */
public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
        super(url, ShareContent.SHARE_TYPE_VIDEO);
    }
}
