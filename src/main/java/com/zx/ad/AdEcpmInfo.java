/*
 * An ad event record copied from a MediationAdEcpmInfo. The four convert methods behave the same.
 * Every field starts as "" and the setters turn null into "", so the getters never return null.
 * adUniqueId and adType are set by the caller after conversion. ecpm has no setter and is only
 * filled by convert.
 */
package com.zx.ad;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

/**
 * One ad event's record: the SDK's slot id (as placementId), request id and eCPM, and what the
 * app adds (unique id, ad type). Strings are never null, so a record from a null info is empty.
 */
public class AdEcpmInfo {
    private String adUniqueId = "";
    private String adType = "";
    private String placementId = "";
    private String requestId = "";
    private String ecpm = "";

    public static AdEcpmInfo convertRewardAdEcpmInfo(MediationAdEcpmInfo info) {
        return convert(info);
    }

    public static AdEcpmInfo convertSplashAdEcpmInfo(MediationAdEcpmInfo info) {
        return convert(info);
    }

    public static AdEcpmInfo convertBannerAdEcpmInfo(MediationAdEcpmInfo info) {
        return convert(info);
    }

    public static AdEcpmInfo convertNativeAdEcpmInfo(MediationAdEcpmInfo info) {
        return convert(info);
    }

    private static AdEcpmInfo convert(MediationAdEcpmInfo info) {
        AdEcpmInfo adEcpmInfo = new AdEcpmInfo();
        // A null info yields a record with every field empty.
        if (info != null) {
            adEcpmInfo.setPlacementId(info.getSlotId());
            adEcpmInfo.setRequestId(info.getRequestId());
            // ecpm is assigned directly because it has no setter, following the same null-to-empty
            // rule as the setters.
            adEcpmInfo.ecpm = info.getEcpm() == null ? "" : info.getEcpm();
        }
        return adEcpmInfo;
    }

    public String getAdUniqueId() {
        return adUniqueId;
    }

    public void setAdUniqueId(String adUniqueId) {
        this.adUniqueId = adUniqueId == null ? "" : adUniqueId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType == null ? "" : adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId == null ? "" : placementId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId == null ? "" : requestId;
    }

    public String getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        // Each field is printed in quotes, so an empty value appears as ''.
        return "AdEcpmInfo{" +
                "adUniqueId='" + adUniqueId + '\'' +
                ", adType='" + adType + '\'' +
                ", placementId='" + placementId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", ecpm='" + ecpm + '\'' +
                '}';
    }
}
