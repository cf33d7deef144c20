package com.hjq.demo.bean.mycenter;

/**
 * 粉丝列表的排序条件
 */
public class MyCenterFansFilterBean {
    private final String title;
    private final String id;
    private final int type;
    private boolean select;

    public MyCenterFansFilterBean(String title, String id, int type) {
        this.title = title;
        this.id = id;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
