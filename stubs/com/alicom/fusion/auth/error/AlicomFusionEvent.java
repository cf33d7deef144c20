package com.alicom.fusion.auth.error;

/**
 * Stand-in for the Alibaba fusion sign-in SDK (com.alicom.fusion.auth), a plain stand-in for a service no
 * registry serves: an event or error the SDK reports, with its code and message.
 */
public class AlicomFusionEvent {

    public String errorCode;
    public String errorMsg;

    public AlicomFusionEvent(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
