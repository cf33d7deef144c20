package com.hjq.demo.bean;

import com.umeng.message.entity.UMessage;

/**
 * 友盟推送消息及其点击、处理状态。以 JSON 保存，需要无参构造和 setter。
 */
public class UmengMessageBean {
    private UMessage uMessage;
    /** 是否已点击 */
    private boolean click;
    /** 是否已处理 */
    private boolean handle;

    public UmengMessageBean() {
    }

    public UMessage getuMessage() {
        return uMessage;
    }

    public void setuMessage(UMessage uMessage) {
        this.uMessage = uMessage;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isHandle() {
        return handle;
    }

    public void setHandle(boolean handle) {
        this.handle = handle;
    }
}
