/*
 * Holds the system info loaded at startup and answers interstitial questions from its
 * interstitialConfig. Until setSystemInfoData runs, or while a flag is null, every check returns
 * false. Example: with globalMode true, isShowGlobalInters gives true for a non-VIP user and false
 * for a VIP user.
 */
package com.quatetia.seeplusearn.data.model.local

import com.quatetia.seeplusearn.data.model.remote.system.SystemInfoData

/**
 * 保存启动时取得的系统信息，并据此给出插屏规则。
 */
object AppDataManager {
    /**
     * Volatile, so a value set on a background thread is seen on the main thread.
     */
    @Volatile
    private var systemInfoData: SystemInfoData? = null

    fun getSystemInfoData(): SystemInfoData? = systemInfoData

    /** 启动流程取得系统信息后调用 */
    fun setSystemInfoData(data: SystemInfoData?) {
        systemInfoData = data
    }

    /** 定时插屏是否走全局插屏（会员不弹） */
    fun isShowGlobalInters(isVip: Boolean): Boolean =
        systemInfoData?.interstitialConfig?.globalMode == true && !isVip

    /** 全局插屏开关 */
    fun globalIntersEnable(): Boolean =
        systemInfoData?.interstitialConfig?.globalEnable == true

    /** 页面插屏：开关打开且不是会员 */
    fun shouldShowIntersAd(pageName: String, isVip: Boolean): Boolean =
        systemInfoData?.interstitialConfig?.pageEnable == true && !isVip
}
