package com.alicom.fusion.auth.smsauth;

/**
 * Stand-in for the Alibaba fusion sign-in SDK (com.alicom.fusion.auth), a plain stand-in for a service no
 * registry serves: the SMS code page. The stand-in never shows it.
 */
public class AlicomFusionVerifyCodeView {
}
