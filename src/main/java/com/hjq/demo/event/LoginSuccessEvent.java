package com.hjq.demo.event;

/**
 * Event payload posted through EventBus; success tells the receivers whether to refresh.
 */
public class LoginSuccessEvent {
    private boolean success;

    public LoginSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
