// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk.mediation.ad;

/** The ad network, slot and app a splash request falls back to. */
public abstract class MediationSplashRequestInfo {
    private final String adnName;
    private final String slotId;
    private final String appId;
    private final String appKey;

    public MediationSplashRequestInfo(String adnName, String slotId, String appId, String appKey) {
        this.adnName = adnName;
        this.slotId = slotId;
        this.appId = appId;
        this.appKey = appKey;
    }
}
