package com.alicom.fusion.auth.numberauth;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;

/**
 * Stand-in for the Alibaba fusion sign-in SDK (com.alicom.fusion.auth), a plain stand-in for a service no
 * registry serves: the look of the one-click sign-in page, which the app sets before it shows. The stand-in
 * never shows the page, so nothing set here is used.
 */
public class FusionNumberAuthModel {

    private final AuthUIConfig.Builder mBuilder = new AuthUIConfig.Builder();

    /**
     * Drops the custom layouts added so far.
     */
    public void removeAuthRegisterXmlConfig() {}

    /**
     * Adds a custom layout over the page.
     */
    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {}

    /**
     * The page's settings; changes made through it apply without a build().
     */
    public AuthUIConfig.Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Sets who hears about taps on the page's own controls.
     */
    public void setUiClickListener(OnUiClickListener listener) {}

    public interface OnUiClickListener {

        /**
         * @param eventType     which control was tapped
         * @param methodDesc    what the tap does
         * @param paramsJsonStr details as JSON, e.g. {"name": "...", "url": "..."} for an agreement link
         */
        void onClick(String eventType, String methodDesc, String paramsJsonStr);
    }
}
