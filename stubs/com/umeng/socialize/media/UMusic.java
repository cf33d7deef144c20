package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): a piece of music at an address.
 */
public class UMusic extends BaseMediaObject {

    public UMusic(String url) {
        super(url, ShareContent.SHARE_TYPE_MUSIC);
    }
}
