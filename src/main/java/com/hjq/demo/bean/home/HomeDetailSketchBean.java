package com.hjq.demo.bean.home;

/**
 * 短剧详情的剧集条目
 */
public class HomeDetailSketchBean {
    private String id;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
