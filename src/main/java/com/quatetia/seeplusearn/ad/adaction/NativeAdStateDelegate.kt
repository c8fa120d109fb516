/*
 * Reports the lifecycle of one feed ad to AdsViewModel. The owning code calls the open
 * onAdRequest, while the SDK calls the FeedAdShowListener callbacks for click, show and close.
 * Each callback stamps the SDK's AdEcpmInfo with this delegate's adUniqueId and swaps an empty or
 * "0" requestId for ksRequestId. It then logs and uploads a record with the constructor's groupId,
 * triggerPoint, lookAdNum and isPreAd.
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
import com.zx.ad.feed.FeedAdShowListener

import java.util.UUID

/**
 * 原生广告委托类
 *
 * @property viewModel 广告相关的视图模型
 * @property triggerPoint 触发点
 * @property groupId 广告组ID
 * @property isPreAd 是否为预加载广告
 * @property lookAdNum 广告曝光次数
 */
open class NativeAdStateDelegate(
    protected val viewModel: AdsViewModel,
    private val triggerPoint: String,
    private val groupId: String = UniqueIdGenerator.generateIdForAdGroupId(),
    private val isPreAd: Boolean = false,
    private val lookAdNum: Int = -1,
) : FeedAdShowListener {
    /**
     * One id per delegate, linking the request record with the later feed records of the same ad.
     */
    private val adUniqueId: String = UUID.randomUUID().toString()
    /**
     * Fixed per delegate, so a fallback-filled click and show share one requestId.
     */
    private val ksRequestId = UniqueIdGenerator.generateIdForKS()

    /**
     * 请求广告
     */
    open fun onAdRequest() {
        // Built here because the SDK gives no AdEcpmInfo for a request. It uses the feed type code
        // and Config's feed placement id, while the upload's placementId is the package name.
        val adEcpmInfo = AdEcpmInfo().apply {
            this.adUniqueId = this@NativeAdStateDelegate.adUniqueId
            this.adType = AdType.FEED.code.toString()
            this.placementId = Config.getFeedPlacementID()
        }
        LogUtil.d("NativeAdStateDelegate", "onAdRequest -> adEcpmInfo: $adEcpmInfo")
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

    /**
     * Mutates the SDK's object in place, replacing its adUniqueId before the log line prints it.
     */
    override fun onAdClick(adEcpmInfo: AdEcpmInfo, transId: String?) {
        adEcpmInfo.adUniqueId = adUniqueId
        // Example: "0" becomes ksRequestId, while "abc" is kept.
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        LogUtil.d("NativeAdStateDelegate", "onAdClick -> adEcpmInfo: $adEcpmInfo, transId: $transId")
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
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        LogUtil.d("NativeAdStateDelegate", "onAdShow -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        // Uploaded 100 ms later on mainHandler, so a click or close in that window is sent first.
        // The record carries whatever adEcpmInfo holds by then.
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

    /**
     * Close is reported at once, with the AD_CLOSE label.
     */
    override fun onClose(adEcpmInfo: AdEcpmInfo, transId: String?) {
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        LogUtil.d("NativeAdStateDelegate", "onClose -> adEcpmInfo: $adEcpmInfo, transId: $transId")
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
