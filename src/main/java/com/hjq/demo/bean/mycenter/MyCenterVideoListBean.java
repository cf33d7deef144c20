package com.hjq.demo.bean.mycenter;

/**
 * 视频列表条目
 */
public class MyCenterVideoListBean {
}
