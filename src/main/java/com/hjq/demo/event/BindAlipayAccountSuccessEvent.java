package com.hjq.demo.event;

/**
 * Event payload. The one-argument constructor leaves sign null, so receivers must accept a null
 * flag.
 */
public class BindAlipayAccountSuccessEvent {
    private boolean success;
    private Boolean sign;

    public BindAlipayAccountSuccessEvent(boolean success) {
        this.success = success;
    }

    public BindAlipayAccountSuccessEvent(boolean success, boolean sign) {
        this.success = success;
        this.sign = sign;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Boolean isSign() {
        return sign;
    }

    public void setSign(Boolean sign) {
        this.sign = sign;
    }
}
