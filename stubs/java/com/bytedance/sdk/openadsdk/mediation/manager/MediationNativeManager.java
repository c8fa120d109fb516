// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** Mediation view of a feed ad; the stand-in's feed ads are all self-rendered. */
public class MediationNativeManager extends MediationBaseManager {

    public MediationNativeManager(MediationAdEcpmInfo showEcpm) {
        super(showEcpm);
    }

    /** False: the stand-in gives no express (template) feed ads. */
    public boolean isExpress() {
        return false;
    }
}
