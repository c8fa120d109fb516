/*
 * Immutable holder for the app id, the slot id of each ad type and an SDK settings string. Values
 * are fixed at construction and read through getters: getRewardId by the reward manager, and
 * getSplashId and getAppId by the splash manager.
 */
package com.zx.ad;

public class SdkConfig {
    //app id
    private final String appId;
    //激励广告位id
    private final String rewardId;
    //插屏广告位id
    private final String insertId;
    //信息流广告位id
    private final String feedId;
    //banner广告位id
    private final String bannerId;
    //开屏广告位id
    private final String splashId;
    //穿山甲sdk配置信息
    private final String sdkSettingsConfig;

    /**
     * Stores each argument as given with no checks, so null or empty ids reach callers unchanged;
     * the reward manager then treats an empty reward id as not yet looked up.
     */
    public SdkConfig(String appId, String rewardId, String insertId, String feedId,
                     String bannerId, String splashId, String sdkSettingsConfig) {
        this.appId = appId;
        this.rewardId = rewardId;
        this.insertId = insertId;
        this.feedId = feedId;
        this.bannerId = bannerId;
        this.splashId = splashId;
        this.sdkSettingsConfig = sdkSettingsConfig;
    }

    public String getAppId() {
        return appId;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getInsertId() {
        return insertId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getSplashId() {
        return splashId;
    }

    public String getSdkSettingsConfig() {
        return sdkSettingsConfig;
    }

    /**
     * Puts every field, including the settings string, on one line for logging.
     */
    @Override
    public String toString() {
        return "SdkConfig{" +
                "appId='" + appId + '\'' +
                ", rewardId='" + rewardId + '\'' +
                ", insertId='" + insertId + '\'' +
                ", feedId='" + feedId + '\'' +
                ", bannerId='" + bannerId + '\'' +
                ", splashId='" + splashId + '\'' +
                ", sdkSettingsConfig='" + sdkSettingsConfig + '\'' +
                '}';
    }
}
