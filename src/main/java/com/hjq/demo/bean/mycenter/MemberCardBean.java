package com.hjq.demo.bean.mycenter;

/**
 * 会员卡片：标题、说明、进度和背景图
 */
public class MemberCardBean {
    private final String title;
    private final String desc;
    private final int progress;
    private final int max;
    private final int bgRes;

    public MemberCardBean(String title, String desc, int progress, int max, int bgRes) {
        this.title = title;
        this.desc = desc;
        this.progress = progress;
        this.max = max;
        this.bgRes = bgRes;
    }
}
