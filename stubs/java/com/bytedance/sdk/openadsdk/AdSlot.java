// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/**
 * One ad request: the code (slot) id, the ad count, the image height and the mediation extras.
 */
public class AdSlot {
    private String codeId = "";
    private int adCount = 1;
    private int imageHeightPx;
    private MediationAdSlot mediationAdSlot;

    String getCodeId() {
        return codeId;
    }

    int getAdCount() {
        return adCount;
    }

    int getImageHeightPx() {
        return imageHeightPx;
    }

    MediationAdSlot getMediationAdSlot() {
        return mediationAdSlot;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId == null ? "" : codeId;
            return this;
        }

        /**
         * The orientation is ignored and not kept here, while the real AdSlot stores it on the
         * slot for the ad server.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            slot.mediationAdSlot = mediationAdSlot;
            return this;
        }

        /** The stand-in's ads take only the image height, so this size is not kept. */
        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        /** Only the height is kept: the stand-in's ads fill the width they are given. */
        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            slot.imageHeightPx = heightPx;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = Math.max(1, adCount);
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
