// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Map;
import java.util.UUID;

/**
 * What the mediation layer tells of one loaded ad: the slot it was loaded for and the request that
 * filled it (a fresh id each load). The stand-in has no auction, so the eCPM is "0".
 */
public class MediationAdEcpmInfo {
    private final String slotId;
    private final String requestId = UUID.randomUUID().toString();
    private final Map<String, Object> customData;

    public MediationAdEcpmInfo(String slotId, Map<String, Object> customData) {
        this.slotId = slotId;
        this.customData = customData;
    }

    /**
     * This is a fixed name, whereas the SDK gives the name of the ad network that filled the ad.
     */
    public String getSdkName() {
        return "stand-in";
    }

    public String getCustomSdkName() {
        return "";
    }

    public String getSlotId() {
        return slotId;
    }

    public String getEcpm() {
        return "0";
    }

    public int getReqBiddingType() {
        return 1;
    }

    public String getErrorMsg() {
        return "";
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRitType() {
        return "";
    }

    public String getAbTestId() {
        return "";
    }

    public String getScenarioId() {
        return "";
    }

    public String getSegmentId() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public String getSubChannel() {
        return "";
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
