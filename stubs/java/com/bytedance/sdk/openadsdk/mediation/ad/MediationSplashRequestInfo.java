// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk.mediation.ad;

/** The ad network, slot and app a splash request falls back to; the stand-in never falls back. */
public abstract class MediationSplashRequestInfo {

    public MediationSplashRequestInfo(String adnName, String slotId, String appId, String appKey) {
    }
}
