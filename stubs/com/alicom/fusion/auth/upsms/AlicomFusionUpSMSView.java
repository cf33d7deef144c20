package com.alicom.fusion.auth.upsms;

/**
 * Stand-in for the Alibaba fusion sign-in SDK (com.alicom.fusion.auth), a plain stand-in for a service no
 * registry serves: the page asking the user to send an SMS. The stand-in never shows it.
 */
public class AlicomFusionUpSMSView {
}
