/*
 * Turns one banner ad's lifecycle into behavior records sent through
 * AdsViewModel.uploadAdBehavior. The owning code calls onAdRequest itself, and the ad SDK then
 * drives the BannerAdShowListener callbacks for click, show and close. Every record carries the
 * constructor's groupId, triggerPoint, lookAdNum and isPreAd, plus an AdEcpmInfo stamped with this
 * instance's adUniqueId. Reusing one delegate for several loads would therefore file them all
 * under one id.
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
import com.zx.ad.UniqueIdGenerator
import com.zx.ad.banner.BannerAdShowListener

import java.util.UUID

/**
 * BANNER 广告委托类
 *
 * @param viewModel 广告 ViewModel
 * @param triggerPoint 触发点
 * @param groupId 广告组 ID
 * @param isPreAd 是否为预加载广告
 * @param lookAdNum 广告曝光次数
 */
open class BannerAdStateDelegate(
    protected val viewModel: AdsViewModel,
    private val triggerPoint: String,
    private val groupId: String = UniqueIdGenerator.generateIdForAdGroupId(),
    private val isPreAd: Boolean = false,
    private val lookAdNum: Int = -1,
) : BannerAdShowListener {
    /**
     * Created once per delegate, this id ties the request record to the later click, show and
     * close records.
     */
    private val adUniqueId: String = UUID.randomUUID().toString()
    /**
     * A fallback fixed for each delegate, used only when the SDK reports an empty or "0"
     * requestId.
     */
    private val ksRequestId = UniqueIdGenerator.generateIdForKS()

    /**
     * This method is not part of BannerAdShowListener, so it runs only when called directly. With
     * no SDK data yet, it builds its own AdEcpmInfo holding the banner type code and Config's
     * banner ad id.
     */
    fun onAdRequest() {
        val adEcpmInfo = AdEcpmInfo().apply {
            this.adUniqueId = this@BannerAdStateDelegate.adUniqueId
            this.adType = AdType.BANNER.code.toString()
            this.placementId = Config.getBannerAdId()
        }
        LogUtil.d("BannerAdStateDelegate", "onAdRequest -> adEcpmInfo: $adEcpmInfo")
        viewModel.uploadAdBehavior(
            groupId = groupId,
            triggerPoint = triggerPoint,
            behaviorLabel = AdBehavior.AD_REQUEST.type,
            placementId = App.instance.packageName,
            lookAdNum = lookAdNum,
            isPreAd = isPreAd,
            adEcpmInfo = adEcpmInfo
        )
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo, transId: String?) {
        LogUtil.d("BannerAdStateDelegate", "onAdClick -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        // Overwrites the SDK's own adUniqueId on this object before it is logged and reported.
        adEcpmInfo.adUniqueId = adUniqueId
        // Example: a requestId of "" or "0" becomes ksRequestId, while any other value is kept.
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        viewModel.uploadAdBehavior(
            groupId = groupId,
            triggerPoint = triggerPoint,
            behaviorLabel = AdBehavior.AD_CLICK.type,
            placementId = App.instance.packageName,
            lookAdNum = lookAdNum,
            isPreAd = isPreAd,
            adEcpmInfo = adEcpmInfo
        )
    }

    override fun onAdShow(adEcpmInfo: AdEcpmInfo, transId: String?) {
        LogUtil.d("BannerAdStateDelegate", "onAdShow -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        // The show record is sent 100 ms later on mainHandler, so a click or close reported within
        // that window is uploaded first. The lambda uploads whatever adEcpmInfo holds when it
        // runs.
        mainHandler.postDelayed({
            viewModel.uploadAdBehavior(
                groupId = groupId,
                triggerPoint = triggerPoint,
                behaviorLabel = AdBehavior.AD_SHOW.type,
                placementId = App.instance.packageName,
                lookAdNum = lookAdNum,
                isPreAd = isPreAd,
                adEcpmInfo = adEcpmInfo
            )
        }, 100)
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo, transId: String?) {
        LogUtil.d("BannerAdStateDelegate", "onAdClose -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        viewModel.uploadAdBehavior(
            groupId = groupId,
            triggerPoint = triggerPoint,
            behaviorLabel = AdBehavior.AD_CLOSE.type,
            placementId = App.instance.packageName,
            lookAdNum = lookAdNum,
            isPreAd = isPreAd,
            adEcpmInfo = adEcpmInfo
        )
    }
}
