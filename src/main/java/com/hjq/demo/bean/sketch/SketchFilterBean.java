package com.hjq.demo.bean.sketch;

/**
 * 筛选条件：name 是显示的文字，id 是提交的值，group 是所属的分组
 */
public class SketchFilterBean {
    public String name;
    public String id;
    public String group;

    public SketchFilterBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public SketchFilterBean(String name, String id, String group) {
        this.name = name;
        this.id = id;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
