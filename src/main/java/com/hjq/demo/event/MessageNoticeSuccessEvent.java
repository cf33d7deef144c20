package com.hjq.demo.event;

/**
 * Event payload posted through EventBus; success tells the receivers whether to refresh.
 */
public class MessageNoticeSuccessEvent {
    private boolean success;

    public MessageNoticeSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
