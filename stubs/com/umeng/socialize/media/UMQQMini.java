package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): a QQ mini program, with its fallback web address.
 */
public class UMQQMini extends BaseMediaObject {

    public UMQQMini(String url) {
        super(url, ShareContent.SHARE_TYPE_MINI_PROGRAM);
    }
}
