package com.hjq.demo.bean;

/**
 * 设置列表条目
 */
public class SetBean {
}
