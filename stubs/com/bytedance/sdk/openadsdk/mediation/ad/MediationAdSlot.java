package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), a plain stand-in for a service no registry
 * serves: mediation settings of an ad slot; the stand-in mediates nothing, so there are none.
 */
public final class MediationAdSlot {

    private MediationAdSlot() {}

    public static final class Builder {

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
