/*
 * Holds the ad configuration received as an AD object and supplies the app and placement ids from
 * it. Until setAdConfig is called, and for any id the received AD leaves null, each getter falls
 * back to its fixed default constant.
 */
package com.quatetia.seeplusearn.ad

import com.quatetia.seeplusearn.data.model.remote.system.AD

object Config {
    private const val DEFAULT_APP_ID = "YOUR_APP_ID"
    private const val DEFAULT_REWARD_PLACEMENT_ID = "YOUR_REWARD_PLACEMENT_ID"
    private const val DEFAULT_FEED_PLACEMENT_ID = "YOUR_FEED_PLACEMENT_ID"
    private const val DEFAULT_SPLASH_AD_ID = "YOUR_SPLASH_AD_ID"
    private const val DEFAULT_CSJ_SPLASH_AD_ID = "YOUR_SPLASH_AD_ID"
    private const val DEFAULT_BANNER_AD_ID = "YOUR_BANNER_AD_ID"
    private const val DEFAULT_INSERT_AD_ID = "YOUR_INSERT_AD_ID"
    /**
     * Null only before the first setAdConfig call, because setAdConfig accepts only a non-null AD
     * and each call replaces the whole object.
     */
    private var ad: AD? = null

    fun setAdConfig(ad: AD) {
        this.ad = ad
    }

    fun getAppId(): String {
        return ad?.appId ?: DEFAULT_APP_ID
    }

    fun getInsertAdId(): String {
        return ad?.interstitialId ?: DEFAULT_INSERT_AD_ID
    }

    fun getRewardPlacementID(): String {
        return ad?.rewardId ?: DEFAULT_REWARD_PLACEMENT_ID
    }

    fun getFeedPlacementID(): String {
        return ad?.feedId ?: DEFAULT_FEED_PLACEMENT_ID
    }

    fun getSplashAdId(): String {
        return ad?.splashId ?: DEFAULT_SPLASH_AD_ID
    }

    /**
     * Always returns the fixed constant and never reads ad, unlike the other getters; showSplashAd
     * uses this id.
     */
    fun getCsjSplashAdId(): String {
        return DEFAULT_CSJ_SPLASH_AD_ID
    }

    fun getBannerAdId(): String {
        return ad?.bannerId ?: DEFAULT_BANNER_AD_ID
    }
}
