/*
 * Gates ad loads and displays for the current screen and forwards them to the ad SDK managers.
 * Each show method first checks that the activity exists and is not finishing, and that
 * App.isNoRisk() is true. It then calls the delegate's onAdRequest before handing the activity,
 * any container and the delegate to the matching SDK manager, so the request is reported even if
 * the SDK call throws. Exceptions from the SDK are caught and logged rather than passed to
 * callers. The preload methods load the same reward, interstitial and single-feed singletons that
 * showRewardAd, showIntersAd and showGlobalNativeAd later call.
 */
package com.quatetia.seeplusearn.ad

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.adaction.BannerAdStateDelegate
import com.quatetia.seeplusearn.ad.adaction.IntersAdStateDelegate
import com.quatetia.seeplusearn.ad.adaction.NativeAdStateDelegate
import com.quatetia.seeplusearn.ad.adaction.RewardAdStateDelegate
import com.quatetia.seeplusearn.ad.adaction.SplashAdStateDelegate
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.common.utils.ToastUtil
import com.zx.ad.InterstitialAdManager
import com.zx.ad.RewardAdManager
import com.zx.ad.SplashAdManager
import com.zx.ad.banner.BannerManager
import com.zx.ad.feed.FeedAdManamger
import com.zx.ad.feed.SingleFeedAdManamger

object AdShowManager {

    private val TAG = AdShowManager::class.java.simpleName
    /**
     * Each preload step catches its own exceptions, so a failed reward load still lets the
     * interstitial and feed loads run.
     */
    fun preLoadAllAd(activity: Activity) {
        LogUtil.d(TAG, "preLoadAllAd -> ")
        try {
            preRewardAd(activity)
            preIntersAd(activity)
            preNativeAd(activity)
        } catch (e: Exception) {
            LogUtil.e(TAG, "preLoadAllAd -> error: ${e.message}")
        }
    }

    fun preRewardAd(activity: Activity) {
        LogUtil.d(TAG, "preRewardAd -> ")
        try {
            // 预加载广告
            RewardAdManager.getInstance().load(activity)
        } catch (e: Exception) {
            LogUtil.e(TAG, "preRewardAd -> error: ${e.message}")
        }
    }

    fun preIntersAd(activity: Activity) {
        LogUtil.d(TAG, "preIntersAd -> ")
        try {
            // 预加载广告
            InterstitialAdManager.getInstance().load(activity)
        } catch (e: Exception) {
            LogUtil.e(TAG, "preIntersAd -> error: ${e.message}")
        }
    }

    fun preNativeAd(activity: Activity) {
        LogUtil.d(TAG, "preNativeAd -> ")
        try {
            // 预加载广告
            SingleFeedAdManamger.getInstance().loadFeedAd(activity)
        } catch (e: Exception) {
            LogUtil.e(TAG, "preNativeAd -> error: ${e.message}")
        }
    }

    fun showBannerAd(
        activity: Activity?,
        container: FrameLayout? = null,
        delegate: BannerAdStateDelegate,
        isVip: Boolean
    ) {
        // Does nothing when the activity is invalid or App.isNoRisk() is false, and no delegate
        // callback fires in that case.
        if (checkActivityValid(activity) && App.isNoRisk()) {
            delegate.onAdRequest()
            try {
                // A null container selects the two-argument BannerManager constructor; otherwise
                // the given FrameLayout is passed as well.
                if (container == null)
                    BannerManager(activity, delegate)
                else
                    BannerManager(activity, container, delegate)
            } catch (e: Exception) {
                LogUtil.e(TAG, "showBannerAd -> error: ${e.message}")
            }
        }
    }

    fun showRewardAd(
        activity: Activity?,
        delegate: RewardAdStateDelegate,
        isVip: Boolean
    ) {
        if (checkActivityValid(activity) && App.isNoRisk()) {
            LogUtil.d(TAG, "showRewardAd ->>> ")
            delegate.onAdRequest()
            try {
                RewardAdManager.getInstance().show(activity, delegate)
            } catch (e: Exception) {
                LogUtil.e(TAG, "showRewardAd -> error: ${e.message}")
            }
        } else {
            // Unlike the other show methods, a rejected reward request is reported to the user
            // through a toast instead of failing silently.
            ToastUtil.showMessage("广告获取失败，请稍后再试！")
        }
    }

    fun showIntersAd(
        activity: Activity?,
        delegate: IntersAdStateDelegate,
        isVip: Boolean
    ) {
        if (checkActivityValid(activity) && App.isNoRisk()) {
            LogUtil.d(TAG, "showIntersAd ->>>")
            delegate.onAdRequest()
            try {
                InterstitialAdManager.getInstance().show(activity, delegate)
            } catch (e: Exception) {
                LogUtil.e(TAG, "showIntersAd -> error: ${e.message}")
            }
        }
    }

    fun showSplashAd(
        activity: Activity?,
        container: FrameLayout,
        delegate: SplashAdStateDelegate,
    ) {
        if (checkActivityValid(activity) && App.isNoRisk()) {
            // container.height is read at call time, so it is 0 if the container has not been laid
            // out yet; the splash id comes from getCsjSplashAdId rather than the received AD
            // config.
            LogUtil.d(TAG, "showSplashAd ->>>  height: ${container.height}")
            delegate.onAdRequest()
            try {
                SplashAdManager(
                    Config.getCsjSplashAdId(),
                    container.height
                ).show(activity, container, delegate)
            } catch (e: Exception) {
                LogUtil.e(TAG, "showSplashAd -> error: ${e.message}")
            }
        }
    }

    fun showGlobalNativeAd(
        activity: Activity?,
        container: ViewGroup,
        delegate: NativeAdStateDelegate,
        isVip: Boolean
    ) {
        if (checkActivityValid(activity) && App.isNoRisk()) {
            delegate.onAdRequest()
            try {
                // Uses the shared SingleFeedAdManamger instance that preNativeAd loads into,
                // whereas showNativeAd builds a new FeedAdManamger on every call.
                SingleFeedAdManamger.getInstance().showSingleAd(activity, container, delegate)
            } catch (e: Exception) {
                LogUtil.e(TAG, "showGlobalNativeAd -> error: ${e.message}")
            }
        }
    }

    fun showNativeAd(
        activity: Activity?,
        container: ViewGroup,
        delegate: NativeAdStateDelegate,
        isVip: Boolean
    ) {
        if (checkActivityValid(activity) && App.isNoRisk()) {
            delegate.onAdRequest()
            try {
                FeedAdManamger(activity, container, delegate)
            } catch (e: Exception) {
                LogUtil.e(TAG, "showNativeAd -> error: ${e.message}")
            }
        }
    }

    fun checkActivityValid(activity: Activity?): Boolean {
        // With a null activity, null != true is true but activity != null is false, so the result
        // is false; a finishing activity also gives false; only a present, non-finishing activity
        // gives true.
        val res = activity?.isFinishing != true && activity != null
        if (!res) {
            LogUtil.d(TAG, "checkActivityValid -> activity is null or finishing")
        }
        return res
    }

}
