/*
 * Drives app start as a chain of callbacks: login, then system info, then ad SDK setup and the
 * splash ad, ending on MainActivity. Any login or system-info error lands on ErrorActivity
 * instead. Several paths can try to leave: ad close, ad failures, SDK init failure, missing ad
 * config and errors. leave lets only the first of them navigate and finish.
 */
package com.quatetia.seeplusearn.ui.activity

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.Config
import com.quatetia.seeplusearn.ad.adaction.SplashAdStateDelegate
import com.quatetia.seeplusearn.common.CrashLogHandler
import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.data.model.remote.system.SystemInfoData
import com.quatetia.seeplusearn.databinding.ActivitySplashBinding
import com.quatetia.seeplusearn.viewmodel.ErrorViewModel
import com.quatetia.seeplusearn.viewmodel.LoginViewModel
import com.quatetia.seeplusearn.viewmodel.system.SystemViewModel
import com.zx.ad.ADManager
import com.zx.ad.AdEcpmInfo
import com.zx.ad.SdkConfig
import com.zx.ad.dj.DJXHolder

/**
 * 启动页：登录 → 取系统信息 → 配置广告位并启动广告 SDK 与短剧 SDK → 记录打开 → 开屏广告 → 首页。
 * 登录或系统信息失败时进入 ErrorActivity。
 */
class SplashActivity : BaseActivity<ActivitySplashBinding, LoginViewModel>() {

    private val TAG = "SplashActivity"

    private val systemInfoViewModel by lazy { ViewModelProvider(this)[ErrorViewModel::class.java] }
    /** 不随本页销毁而取消，打开记录在跳转后也能发出 */
    private val systemViewModel = SystemViewModel()
    /**
     * Set by the first leave call, and later calls are then ignored.
     */
    private var leaving = false

    override fun getViewBinding(): ActivitySplashBinding = ActivitySplashBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        viewModel.loginResult.observe(this) { login ->
            login.userInfo?.let { App.instance.userInfo = it }
            // System info is requested only after login succeeds.
            systemInfoViewModel.loadingInitialSystemInfo()
        }
        // Login errors and system-info errors share one path to ErrorActivity.
        viewModel.errorState.observe(this) { goError(it) }
        systemInfoViewModel.systemInfoResult.observe(this) { onSystemInfo(it) }
        systemInfoViewModel.errorState.observe(this) { goError(it) }
    }

    override fun initData() {
        super.initData()
        // Installed before any network call in this chain.
        CrashLogHandler.install(this)
        viewModel.login()
    }

    private fun onSystemInfo(info: SystemInfoData) {
        AppDataManager.setSystemInfoData(info)
        // Without an ad config the app goes straight to main, but the short-drama SDK start and
        // the open record below still run.
        info.ad?.let { ad ->
            Config.setAdConfig(ad)
            ADManager.init(
                this,
                SdkConfig(ad.appId, ad.rewardId, ad.interstitialId, ad.feedId, ad.bannerId, ad.splashId, null),
                object : ADManager.InitCallback {
                    override fun onSuccess() {
                        App.csjSdkInitViewModel.adInitResult.value = true
                        AdShowManager.preLoadAllAd(this@SplashActivity)
                        showSplashAd()
                    }

                    override fun onFail(code: Int, msg: String) {
                        LogUtil.e(TAG, "ad sdk init failed: $code $msg")
                        // Failure is recorded, and the splash ad is skipped.
                        App.csjSdkInitViewModel.adInitResult.value = false
                        goMain()
                    }
                })
        } ?: goMain()
        DJXHolder.init(application)
        // postValue lets the result be set from whatever thread the callback arrives on.
        DJXHolder.start { success -> App.csjSdkInitViewModel.djxInitResult.postValue(success) }
        systemViewModel.openApp()
    }

    private fun showSplashAd() {
        AdShowManager.showSplashAd(
            this,
            binding.splashContainer,
            object : SplashAdStateDelegate(App.adsViewModel, AdTrigger.LOAD_SPLASH.value) {
                // A load or show failure skips the ad and goes to main.
                override fun loadFail(errMsg: String) = goMain()
                override fun showFail(errMsg: String) = goMain()
                override fun adClose(closeType: Int, adsInfo: AdEcpmInfo) {
                    // The base handler runs first, then navigation.
                    super.adClose(closeType, adsInfo)
                    goMain()
                }
            })
    }

    private fun goMain() = leave(Intent(this, MainActivity::class.java))

    private fun goError(msg: String) {
        LogUtil.e(TAG, "start failed: $msg")
        leave(Intent(this, ErrorActivity::class.java))
    }

    private fun leave(intent: Intent) {
        // isFinishing also blocks navigation once the page is already closing.
        if (leaving || isFinishing) return
        leaving = true
        startActivity(intent)
        // Finishing removes the splash from the back stack.
        finish()
    }
}
