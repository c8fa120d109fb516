// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/**
 * One ad request: the code (slot) id, the sizes asked for and the mediation extras.
 */
public class AdSlot {
    private String codeId = "";
    private int adCount = 1;
    private float expressWidthDp;
    private float expressHeightDp;
    private int imageWidthPx;
    private int imageHeightPx;
    private MediationAdSlot mediationAdSlot;

    String getCodeId() {
        return codeId;
    }

    int getAdCount() {
        return adCount;
    }

    /** An express (template) ad is asked for by giving an express view size. */
    boolean isExpress() {
        return expressWidthDp > 0 && expressHeightDp > 0;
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

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            slot.mediationAdSlot = mediationAdSlot;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressWidthDp = widthDp;
            slot.expressHeightDp = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            slot.imageWidthPx = widthPx;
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
