package com.hjq.demo.bean.mycenter;

/**
 * 通知条目
 */
public class NoticeBean {
}
