package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), a plain stand-in for a service no registry
 * serves: which ad slot to load. Only the slot id matters, as no ad ever comes to be sized.
 */
public final class AdSlot {

    private final String mCodeId;

    private AdSlot(Builder builder) {
        mCodeId = builder.mCodeId;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public static final class Builder {

        private String mCodeId;

        public Builder setCodeId(String codeId) {
            mCodeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
