package com.alicom.fusion.auth;

/**
 * Stand-in for the Alibaba fusion sign-in SDK (com.alicom.fusion.auth): the app's answer to a verification
 * step that needs its consent to go on.
 */
public interface HalfWayVerifyResult {

    void verifyResult(boolean goOn);
}
