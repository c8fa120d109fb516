// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** Mediation view of one loaded ad: its eCPM info and whether it can still be shown. */
public class MediationBaseManager {
    private final MediationAdEcpmInfo showEcpm;
    private boolean ready = true;

    public MediationBaseManager(MediationAdEcpmInfo showEcpm) {
        this.showEcpm = showEcpm;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    /** An ad is ready from its load until it is shown once. */
    public boolean isReady() {
        return ready;
    }

    /** Called by the stand-in ad when it is shown. */
    public void setShown() {
        ready = false;
    }
}
