package com.hjq.demo.bean.sketch;

/**
 * 短剧条目
 */
public class SketchBean {
}
