package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): an animated picture at an address.
 */
public class UMEmoji extends BaseMediaObject {

    public UMEmoji(String url) {
        super(url, ShareContent.SHARE_TYPE_EMOJI);
    }
}
