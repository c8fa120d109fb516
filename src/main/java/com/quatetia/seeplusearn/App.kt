package com.quatetia.seeplusearn

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quatetia.seeplusearn.data.model.remote.user.UserInfoData
import com.quatetia.seeplusearn.viewmodel.CsjSdkInitViewModel
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel
import com.zx.ad.dj.DJXRouterImpl

/**
 * 应用入口，保存全局状态（用户信息、打开记录 id、当前页面、全局 ViewModel）。
 * onCreate 只做登记，SDK 的初始化由启动页负责。
 */
class App : Application() {

    /** 当前用户信息 */
    var userInfo: UserInfoData = UserInfoData()

    /** 打开/关闭应用记录的 id */
    var recordsId: String = ""

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity === activity) currentActivity = null
            }
        })
    }

    /**
     * 短剧 SDK 登录（交给 SDK 的路由实现）
     */
    fun loginDJX() {
        DJXRouterImpl().onLogin(null)
    }

    companion object {
        lateinit var instance: App
            private set

        /** 是否已进入首页 */
        var hasEnterMain = false

        /** 打开影视详情前是否先弹出提示 */
        var isVideoTip = true

        /** 当前在前台（最近创建或恢复）的页面 */
        var currentActivity: Activity? = null

        /** 广告 SDK 与短剧 SDK 的初始化结果 */
        val csjSdkInitViewModel: CsjSdkInitViewModel by lazy { CsjSdkInitViewModel() }

        /** 广告行为上报 */
        val adsViewModel: AdsViewModel by lazy { AdsViewModel() }

        /** 是否会员：没有会员体系，始终不是 */
        fun isVip(): Boolean = false

        /** 是否无风险（可展示广告） */
        fun isNoRisk(): Boolean = true
    }
}
