// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** Mediation view of a feed ad, which is either an express (template) or a self-rendered ad. */
public class MediationNativeManager extends MediationBaseManager {
    private final boolean express;

    public MediationNativeManager(MediationAdEcpmInfo showEcpm, boolean express) {
        super(showEcpm);
        this.express = express;
    }

    public boolean isExpress() {
        return express;
    }
}
