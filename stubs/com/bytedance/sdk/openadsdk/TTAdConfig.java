package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), a plain stand-in for a service no registry
 * serves: the settings {@link TTAdSdk#init} is given. The stand-in talks to no server, so it keeps none.
 */
public final class TTAdConfig {

    private TTAdConfig() {}

    public static final class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
