/*
 * Reports the lifecycle of one rewarded video ad to AdsViewModel, and every upload carries the
 * same group id, trigger point, package name, lookAdNum and isPreAd. The caller invokes
 * onAdRequest when it asks for the ad. The RewardAdManager callbacks then stamp the SDK's
 * AdEcpmInfo with this instance's adUniqueId, and they fall back to ksRequestId when the reported
 * request id is empty or "0", so the request, show, click and close events share identifiers.
 * isRewardArrived is reset on request and set by a valid onRewardArrived, and onAdClose reads it
 * to report either a close or a skip. The optional loading dialog is dismissed on show, skip,
 * video error and close.
 */
package com.quatetia.seeplusearn.ad.adaction

import android.app.Dialog
import android.os.Bundle

import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.AdBehavior
import com.quatetia.seeplusearn.ad.Config
import com.quatetia.seeplusearn.common.enum_.AdType
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.common.utils.ToastUtil
import com.quatetia.seeplusearn.common.utils.mainHandler
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel
import com.zx.ad.AdEcpmInfo
import com.zx.ad.RewardAdManager
import com.zx.ad.UniqueIdGenerator

import java.util.UUID

/**
 * 激励视频广告状态监听代理
 */
open class RewardAdStateDelegate(
    protected val viewModel: AdsViewModel,
    private val triggerPoint: String,
    private val groupId: String = UniqueIdGenerator.generateIdForAdGroupId(),
    private val isPreAd: Boolean = false,
    private val lookAdNum: Int = -1,
    private val loadingDialog: Dialog? = null
) : RewardAdManager.RewardADShowListenerAbs() {

    private val TAG = "RewardAdStateDelegate"

    // 广告唯一ID
    protected var adUniqueId = UUID.randomUUID().toString()

    // 快手激励视频广告请求ID
    private val ksRequestId = UniqueIdGenerator.generateIdForKS()

    // 是否达到发放奖励条件
    protected var isRewardArrived = false

    /**
     * Call this before requesting the ad. It clears the reward flag first, so a reward from an
     * earlier play through this instance cannot turn the next close into AD_CLOSE.
     */
    fun onAdRequest() {
        isRewardArrived = false

        // No SDK record exists yet, so a fresh AdEcpmInfo is built here and only the unique id,
        // rewarded ad type and placement id are set.
        val adEcpmInfo = AdEcpmInfo()
        adEcpmInfo.adUniqueId = adUniqueId
        // 打点数据
        adEcpmInfo.adType = AdType.REWARDED.code.toString()
        adEcpmInfo.placementId = Config.getRewardPlacementID()

        LogUtil.d(TAG, "onAdRequest -> adEcpmInfo: $adEcpmInfo")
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

    override fun onAdShow(adEcpmInfo: AdEcpmInfo, transId: String?) {
        super.onAdShow(adEcpmInfo, transId)

        LogUtil.d(TAG, "onAdShow -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        loadingDialog?.dismiss()

        adEcpmInfo.adUniqueId = adUniqueId
        // An empty or "0" request id is replaced by ksRequestId, so events from an ad that reports
        // none still share one per-instance id. The click, skip, reward and close callbacks repeat
        // this same check.
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        // 延迟上报展示行为
        mainHandler.postDelayed({
            // This runs 100 ms later on mainHandler. The lambda holds the adEcpmInfo reference, so
            // the object is read when the upload runs, not when onAdShow fired.
            viewModel.uploadAdBehavior(
                groupId,
                triggerPoint,
                AdBehavior.AD_SHOW.type,
                App.instance.packageName,
                lookAdNum,
                isPreAd,
                adEcpmInfo
            )
        }, 100)
    }

    override fun onAdVideoBarClick(adEcpmInfo: AdEcpmInfo, transId: String?) {
        LogUtil.d(TAG, "onAdVideoBarClick -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        super.onAdVideoBarClick(adEcpmInfo, transId)

        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        viewModel.uploadAdBehavior(
            groupId,
            triggerPoint,
            AdBehavior.AD_CLICK.type,
            App.instance.packageName,
            lookAdNum,
            isPreAd,
            adEcpmInfo
        )
    }

    /**
     * This only dismisses the dialog and stamps ids, with no upload. The skip report comes from
     * onAdClose when no valid reward has arrived.
     */
    override fun onSkippedVideo(adEcpmInfo: AdEcpmInfo, transId: String?) {
        super.onSkippedVideo(adEcpmInfo, transId)

        LogUtil.d(TAG, "onSkippedVideo -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        loadingDialog?.dismiss()

        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
    }

    /**
     * This only forwards to the superclass. The reward flag is driven by onRewardArrived instead.
     */
    override fun onRewardVerify(
        adEcpmInfo: AdEcpmInfo?,
        transId: String?,
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String?,
        errorCode: Int,
        errorMsg: String?
    ) {
        super.onRewardVerify(adEcpmInfo, transId, rewardVerify, rewardAmount, rewardName, errorCode, errorMsg)
    }

    override fun onRewardArrived(
        adEcpmInfo: AdEcpmInfo,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        super.onRewardArrived(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)

        LogUtil.d(TAG, "onRewardArrived -> adEcpmInfo: $adEcpmInfo, transId: $transId, isRewardValid: $isRewardValid, rewardType: $rewardType, extraInfo: $extraInfo")

        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }

        // Only a valid reward sets the flag. An invalid one leaves the value unchanged, which is
        // false after onAdRequest.
        if (isRewardValid) {
            isRewardArrived = true
        }
    }

    /**
     * This ends the wait and tells the user the ad could not be fetched, without uploading any
     * behaviour.
     */
    override fun onVideoError(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onVideoError(adEcpmInfo, transId)

        LogUtil.d(TAG, "onVideoError -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        loadingDialog?.dismiss()

        ToastUtil.showMessage("广告获取失败，请稍后重试！")
    }

    /**
     * This only shows a "still loading" toast and does not call super.
     */
    override fun onError() {
        ToastUtil.showMessage("广告加载中，请稍后重试！")
    }

    override fun onVideoComplete(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onVideoComplete(adEcpmInfo, transId)

        LogUtil.d(TAG, "onVideoComplete -> adEcpmInfo: $adEcpmInfo, transId: $transId")
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)

        LogUtil.d(TAG, "onAdClose -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        loadingDialog?.dismiss()

        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }

        // For example, a play where onRewardArrived came with isRewardValid = true reports
        // AD_CLOSE. A play closed before that, or one with only an invalid reward, reports
        // AD_SKIP.
        if (isRewardArrived) {
            viewModel.uploadAdBehavior(
                groupId,
                triggerPoint,
                AdBehavior.AD_CLOSE.type,
                App.instance.packageName,
                lookAdNum,
                isPreAd,
                adEcpmInfo
            )
        } else {
            viewModel.uploadAdBehavior(
                groupId,
                triggerPoint,
                AdBehavior.AD_SKIP.type,
                App.instance.packageName,
                lookAdNum,
                isPreAd,
                adEcpmInfo
            )
        }
    }
}
