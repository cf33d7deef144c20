package com.hjq.demo.bean.mycenter;

/**
 * 粉丝剧场条目
 */
public class MyCenterFansTheaterBean {
}
