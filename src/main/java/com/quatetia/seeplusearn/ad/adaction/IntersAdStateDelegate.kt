/*
 * Reports the lifecycle of one interstitial ad to AdsViewModel and links it to IntersTimer and an
 * optional loading dialog. The owning code must call onAdRequest, and the SDK drives the
 * overridden InterstitialAdListenerAbs callbacks, each of which calls super first. Show cancels
 * IntersTimer and dismisses loadingDialog; close restarts the timer only when startTimer is true.
 * Click, skip, show and close records share this delegate's groupId, adUniqueId and fallback
 * requestId.
 */
package com.quatetia.seeplusearn.ad.adaction

import android.app.Dialog

import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.AdBehavior
import com.quatetia.seeplusearn.ad.Config
import com.quatetia.seeplusearn.ad.IntersTimer
import com.quatetia.seeplusearn.common.enum_.AdType
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.common.utils.mainHandler
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel
import com.zx.ad.AdEcpmInfo
import com.zx.ad.InterstitialAdManager
import com.zx.ad.UniqueIdGenerator

import java.util.UUID

/**
 * 插屏广告委托类
 *
 * @property viewModel 广告相关的视图模型
 * @property triggerPoint 触发点
 * @property groupId 广告组ID
 * @property isPreAd 是否为预加载广告
 * @property lookAdNum 广告曝光次数
 * @property loadingDialog 加载中弹框
 * @property startTimer 是否启动定时器
 */
open class IntersAdStateDelegate(
    protected val viewModel: AdsViewModel,
    private val triggerPoint: String,
    private val groupId: String = UniqueIdGenerator.generateIdForAdGroupId(),
    private val isPreAd: Boolean = false,
    private val lookAdNum: Int = 0,
    private val loadingDialog: Dialog? = null,
    private val startTimer: Boolean = false
) : InterstitialAdManager.InterstitialAdListenerAbs() {
    private val TAG = "IntersAdStateDelegate"
    /**
     * Protected so subclasses can tag their own records. It is fixed for the delegate's lifetime
     * and written into every AdEcpmInfo reported here.
     */
    protected val adUniqueId: String = UUID.randomUUID().toString()
    /**
     * Replaces an empty or "0" requestId from the SDK. Example: "0" becomes this value, while
     * "123" stays.
     */
    private val ksRequestId = UniqueIdGenerator.generateIdForKS()

    /**
     * 请求广告
     */
    fun onAdRequest() {
        // Built locally because no SDK AdEcpmInfo exists at request time. It carries the
        // interstitial type code and Config's insert ad id, while uploadAdBehavior gets the
        // package name as placementId.
        val adEcpmInfo = AdEcpmInfo().apply {
            this.adUniqueId = this@IntersAdStateDelegate.adUniqueId
            this.adType = AdType.INTERSTITIAL.code.toString()
            this.placementId = Config.getInsertAdId()
        }
        LogUtil.d(TAG, "onAdRequest -> adEcpmInfo: $adEcpmInfo")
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

    override fun onAdShow(adEcpmInfo: AdEcpmInfo, transId: String?) {
        super.onAdShow(adEcpmInfo, transId)
        // Cancelled as soon as the ad shows; onAdClose starts it again only when startTimer is
        // true.
        IntersTimer.cancel()
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        LogUtil.d(TAG, "onAdShow -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        // Nothing happens when no dialog was passed.
        loadingDialog?.dismiss()
        // The show record is delayed 100 ms, so a click, skip or close arriving within that window
        // is uploaded before it.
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
     * A click on the video bar is reported with the AD_CLICK label.
     */
    override fun onAdVideoBarClick(adEcpmInfo: AdEcpmInfo, transId: String?) {
        super.onAdVideoBarClick(adEcpmInfo, transId)
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        LogUtil.d(TAG, "onAdVideoBarClick -> adEcpmInfo: $adEcpmInfo, transId: $transId")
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

    override fun onSkippedVideo(adEcpmInfo: AdEcpmInfo, transId: String?) {
        super.onSkippedVideo(adEcpmInfo, transId)
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        LogUtil.d(TAG, "onSkippedVideo -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        viewModel.uploadAdBehavior(
            groupId = groupId,
            triggerPoint = triggerPoint,
            behaviorLabel = AdBehavior.AD_SKIP.type,
            placementId = App.instance.packageName,
            lookAdNum = lookAdNum,
            isPreAd = isPreAd,
            adEcpmInfo = adEcpmInfo
        )
    }

    /**
     * Only delegates to super, so no record is uploaded for video completion.
     */
    override fun onVideoComplete(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onVideoComplete(adEcpmInfo, transId)
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        LogUtil.d(TAG, "onAdClose -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        viewModel.uploadAdBehavior(
            groupId = groupId,
            triggerPoint = triggerPoint,
            behaviorLabel = AdBehavior.AD_CLOSE.type,
            placementId = App.instance.packageName,
            lookAdNum = lookAdNum,
            isPreAd = isPreAd,
            adEcpmInfo = adEcpmInfo
        )
        // Runs after uploadAdBehavior returns and restarts the timer cancelled in onAdShow.
        if (startTimer) {
            IntersTimer.start()
        }
    }
}
