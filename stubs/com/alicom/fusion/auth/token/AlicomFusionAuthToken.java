package com.alicom.fusion.auth.token;

/**
 * Stand-in for the Alibaba fusion sign-in SDK (com.alicom.fusion.auth): the token the app's server issues for
 * the SDK.
 */
public class AlicomFusionAuthToken {

    private String mAuthToken;

    public void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    public String getAuthToken() {
        return mAuthToken;
    }
}
