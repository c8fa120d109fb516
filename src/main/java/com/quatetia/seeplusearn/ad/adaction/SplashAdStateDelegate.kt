/*
 * Reports the lifecycle of one splash ad to AdsViewModel, and every upload carries the same group
 * id, trigger point, package name, lookAdNum and isPreAd. The owner calls onAdRequest when the ad
 * is requested. The SplashAdManager callbacks showSuccess, clickAd and adClose then stamp the
 * SDK's AdEcpmInfo with this instance's adUniqueId, replace an empty or "0" request id with
 * ksRequestId, and upload show, click and close. Load success, load failure and show failure
 * report nothing.
 */
package com.quatetia.seeplusearn.ad.adaction

import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.AdBehavior
import com.quatetia.seeplusearn.ad.Config
import com.quatetia.seeplusearn.common.enum_.AdType
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.common.utils.mainHandler
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel
import com.zx.ad.AdEcpmInfo
import com.zx.ad.SplashAdManager
import com.zx.ad.UniqueIdGenerator

import java.util.UUID

/**
 * 开屏广告状态监听代理
 */
open class SplashAdStateDelegate(
    protected val viewModel: AdsViewModel,
    private val triggerPoint: String,
    private val groupId: String = UniqueIdGenerator.generateIdForAdGroupId(),
    private val isPreAd: Boolean = false,
    private val lookAdNum: Int = -1
) : SplashAdManager.SplashADLoadStatusListener {

    // 广告唯一ID
    private val adUniqueId = UUID.randomUUID().toString()

    // 快手开屏广告请求ID
    private val ksRequestId: String = UniqueIdGenerator.generateIdForKS()

    /**
     * No SDK record exists before the request, so a fresh one is built with the splash ad type and
     * the splash placement id.
     */
    fun onAdRequest() {
        val adEcpmInfo = AdEcpmInfo()
        adEcpmInfo.adUniqueId = adUniqueId
        // 打点数据
        adEcpmInfo.adType = AdType.SPLASH.code.toString()
        adEcpmInfo.placementId = Config.getSplashAdId()

        LogUtil.d("SplashAdStateDelegate", "onAdRequest -> adEcpmInfo: $adEcpmInfo")
        viewModel.uploadAdBehavior(
            groupId,
            triggerPoint,
            AdBehavior.AD_REQUEST.type,
            App.instance.packageName,
            lookAdNum,
            isPreAd,
            adEcpmInfo
        )
    }

    override fun loadSuccess(adsInfo: AdEcpmInfo) {
    }

    override fun loadFail(errMsg: String) {
    }

    override fun showSuccess(adsInfo: AdEcpmInfo) {
        adsInfo.adUniqueId = adUniqueId
        // As in the rewarded delegate, an empty or "0" request id falls back to this instance's
        // ksRequestId, so the show, click and close events share an id.
        if (adsInfo.requestId.isEmpty() || adsInfo.requestId == "0") {
            adsInfo.requestId = ksRequestId
        }

        LogUtil.d("SplashAdStateDelegate", "showSuccess -> adEcpmInfo: $adsInfo")
        // The show upload is delayed 100 ms on mainHandler. adsInfo is read when the lambda runs,
        // so the stamped ids set above are included.
        mainHandler.postDelayed({
            viewModel.uploadAdBehavior(
                groupId,
                triggerPoint,
                AdBehavior.AD_SHOW.type,
                App.instance.packageName,
                lookAdNum,
                isPreAd,
                adsInfo
            )
        }, 100L)
    }

    override fun showFail(errMsg: String) {
    }

    override fun clickAd(adsInfo: AdEcpmInfo) {
        adsInfo.adUniqueId = adUniqueId
        if (adsInfo.requestId.isEmpty() || adsInfo.requestId == "0") {
            adsInfo.requestId = ksRequestId
        }

        LogUtil.d("SplashAdStateDelegate", "clickAd -> adEcpmInfo: $adsInfo")
        viewModel.uploadAdBehavior(
            groupId,
            triggerPoint,
            AdBehavior.AD_CLICK.type,
            App.instance.packageName,
            lookAdNum,
            isPreAd,
            adsInfo
        )
    }

    /**
     * Every close reports AD_CLOSE. There is no reward state here to choose AD_SKIP as the
     * rewarded delegate does.
     */
    override fun adClose(closeType: Int, adsInfo: AdEcpmInfo) {
        adsInfo.adUniqueId = adUniqueId
        if (adsInfo.requestId.isEmpty() || adsInfo.requestId == "0") {
            adsInfo.requestId = ksRequestId
        }

        LogUtil.d("SplashAdStateDelegate", "adClose -> adEcpmInfo: $adsInfo")
        viewModel.uploadAdBehavior(
            groupId,
            triggerPoint,
            AdBehavior.AD_CLOSE.type,
            App.instance.packageName,
            lookAdNum,
            isPreAd,
            adsInfo
        )
    }
}
