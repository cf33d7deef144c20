package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): a web link.
 */
public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url, ShareContent.SHARE_TYPE_WEB);
    }
}
