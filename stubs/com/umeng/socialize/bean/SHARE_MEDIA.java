package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize), a plain stand-in for a service no registry serves: the
 * platforms a share can go to.
 */
public enum SHARE_MEDIA {

    /** A WeChat chat. */
    WEIXIN,
    /** WeChat Moments. */
    WEIXIN_CIRCLE
}
