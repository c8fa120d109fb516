/*
 * Counts down the interstitial interval taken from the system info and, when it expires, chooses
 * between a global timed interstitial and a page timed one. If AppDataManager says the global
 * variant applies, the ad shows at once, provided global interstitials are enabled. Otherwise
 * adShowReadied is set, and showAd shows the page-time ad when shouldShowIntersAd allows it.
 * cancel clears both the countdown and the ready flag, which drops any pending page ad.
 */
package com.quatetia.seeplusearn.ad

import android.os.CountDownTimer
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.adaction.IntersAdStateDelegate
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel

object IntersTimer {
    internal val TAG = IntersTimer::class.java.simpleName
    private var countDownTimer: CountDownTimer? = null
    internal var adShowReadied = false
    private class StartTimer(millis: Long) : CountDownTimer(millis, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            LogUtil.d(TAG, "onTick: $millisUntilFinished")
        }

        override fun onFinish() {
            LogUtil.d(TAG, "onFinish")
            if (AppDataManager.isShowGlobalInters(App.isVip())) {
                if (AppDataManager.globalIntersEnable()) {
                    AdShowManager.showIntersAd(
                        App.currentActivity,
                        object : IntersAdStateDelegate(
                            viewModel = adsViewModel,
                            triggerPoint = AdTrigger.GLOBAL_TIME.value,
                            startTimer = true,
                        ) {
                        },
                        App.isVip()
                    )
                }
            } else {
                // The flag stays true if shouldShowIntersAd refuses, so a later outside call to
                // showAd can still show the pending ad.
                adShowReadied = true
                showAd()
            }
        }

    }

    /**
     * Starts the countdown with the interval (seconds) from the system info, replacing a running
     * one. Without a positive interval no countdown runs.
     */
    fun start() {
        countDownTimer?.cancel()
        val seconds = AppDataManager.getSystemInfoData()?.interstitialConfig?.intervalSeconds ?: 0
        // For example, an interval of 30 becomes a 30000 ms countdown that ticks every 1000 ms.
        countDownTimer = if (seconds > 0) StartTimer(seconds * 1000L).also { it.start() } else null
    }

    fun cancel() {
        adShowReadied = false
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun showAd() {
        if (!adShowReadied) return
        App.currentActivity?.let {
            LogUtil.d(TAG, "className: ${it.javaClass.simpleName}")
        }
        if (AppDataManager.shouldShowIntersAd(
                "",
                App.isVip()
            )
        ) {
            // Cleared before showing, so a second showAd call cannot show the same pending ad
            // twice.
            adShowReadied = false
            AdShowManager.showIntersAd(
                App.currentActivity,
                object : IntersAdStateDelegate(
                    viewModel = adsViewModel,
                    triggerPoint = AdTrigger.PAGE_TIME.value,
                    startTimer = true,
                ) {},
                App.isVip()
            )
        }
    }

    /**
     * Resolved from App only on first access, which happens when onFinish or showAd first builds a
     * delegate.
     */
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }
}
