package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

/**
 * Stand-in for the Alibaba number sign-in SDK (com.mobile.auth.gatewayauth), a plain stand-in for a service no
 * registry serves: a custom layout laid over the sign-in page, with the delegate that sets it up. The stand-in
 * never shows the page, so nothing set here is used.
 */
public final class AuthRegisterXmlConfig {

    private AuthRegisterXmlConfig() {}

    public static final class Builder {

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig();
        }
    }
}
