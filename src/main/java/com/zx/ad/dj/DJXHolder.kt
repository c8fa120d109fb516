/*
 * Wraps the short-drama SDK in a singleton. init builds the SDK config and registers it, start
 * launches the SDK and reports success to a caller, and the two load methods build a feed widget
 * or a home widget. Both load methods return null until start has reported success and the factory
 * exists, so the order must be init, then start, then a load method. Both load methods fall back
 * to FREE_SET and LOCK_SET when a count is zero or less. Both also set a
 * DefaultDramaUnlockListener and route detail navigation to the caller's enterDetailDelegate.
 */
package com.zx.ad.dj

import android.app.Application
import android.content.Context
import android.util.Log
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.IDJXPrivacyController
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.bytedance.sdk.djx.utils.SP

object DJXHolder {

    private const val TAG = "DJXHolder"

    /**
     * 初始化短剧业务，主要是做sdk的加载与初始化。注意：初始化不会立刻启动sdk，需另外调用start
     * @param application 应用的Application
     */
    fun init(application: Application) {
        // Only registers the config; the SDK stays unusable for widgets until start succeeds.
        doInitTask(application)
    }

    /**
     * sdk初始化逻辑
     */
    private fun doInitTask(application: Application) {
        // The builder sets flags only; the privacy controller and router are assigned afterwards
        // as properties, and both must be set before DJXSdk.init receives the config.
        val sdkConfig = DJXSdkConfig.Builder()
            // 是否debug模式
            .debug(true)
            // 是否新用户
            .newUser(true)
            .isFoldDeviceFromOuter(false)
            .isUseSdkInnerFoldDeviceMethod(true)
            // 是否开启折叠屏适配
            .isEnableFoldableScreenAdaptation(true)
            .build()
        // 青少年模式开关，从SP中读取，默认为false
        sdkConfig.privacyController = object : IDJXPrivacyController() {
            // Reads the stored flag on every call rather than caching it, and yields false when
            // the key has never been written.
            override fun isTeenagerMode(): Boolean {
                return SP.teenMode().getBoolean("sdk_teen_mode", false)
            }
        }
        // Installs the router whose onLogin does nothing with the callback it is given.
        sdkConfig.router = DJXRouterImpl()

        // The settings file name is passed through to the SDK unchanged.
        DJXSdk.init(application, "SDK_Setting_5826886.json", sdkConfig)
    }

    /**
     * A null callback is allowed; code and msg are only logged, and the caller receives just the
     * success flag.
     */
    fun start(callback: ((success: Boolean) -> Unit)?) {
        DJXSdk.start { success, code, msg ->
            Log.d(TAG, "doInitTask: $success, $code, $msg")
            callback?.invoke(success)
        }
    }

    fun loadDramaDraw(
        freeSet: Int,
        lockSet: Int,
        dramaListener: IDJXDramaListener?,
        drawListener: IDJXDrawListener?,
        adListener: IDJXAdListener?,
        enterDetailDelegate: (
            context: Context,
            drama: DJXDrama,
            enterFrom: Int
        ) -> Unit
    ): IDJXWidget? {
        // Guards against a missing or failed start; a null return is the only failure signal to
        // the caller besides the log.
        if (!DJXSdk.isStartSuccess()) {
            Log.w(TAG, "loadDramaDraw: DJXSdk not started yet")
            return null
        }
        val instance = DJXSdk.factory() ?: return run {
            Log.w(TAG, "loadDramaDraw: DJXSdk.factory() is null")
            null
        }
        // Non-positive counts fall back to the defaults, e.g. freeSet 0 gives 5 free episodes,
        // freeSet 3 stays 3, and lockSet -1 gives 2.
        val freeSetInternal = if (freeSet > 0) freeSet else FREE_SET
        val lockSetContent = if (lockSet > 0) lockSet else LOCK_SET

        // The detail config receives the caller's adListener directly, while the feed params below
        // receive it wrapped in DefaultAdListener.
        val djxDramaDetailConfig = DJXDramaDetailConfig
            .obtain(
                DJXDramaUnlockAdMode.MODE_COMMON,
                freeSetInternal,
                DefaultDramaUnlockListener(lockSetContent)
            )
            .listener(DefaultDramaListener(dramaListener))
            .adListener(adListener)
        //短剧信息流的参数配置类
        val params = DJXWidgetDrawParams.obtain()
            //设置广告位的偏移
            .adOffset(0)
            //设置广告位支持播放的视频形式
            .drawContentType(1)
            //设置默认进入信息流还是沉浸流
            .drawChannelType(1)
            //设置是否隐藏关闭按钮
            .hideClose(true, null)
            //设置是否隐藏“信息流”标题
            .hideChannelName(true)
            //设置短剧合集配置参数类
            .detailConfig(djxDramaDetailConfig)
            //设置短剧信息流的事件监听器
            .listener(DefaultDrawListener(drawListener))
            //设置短剧信息流的广告事件监听器
            .adListener(DefaultAdListener(adListener))
            //设置跳短剧详情的代理，由接入方自行跳转到短剧详情页
            .setEnterDelegate { context, model, enterFrom ->
                enterDetailDelegate(context!!, model!!, enterFrom)
            }

        // 创建短剧信息流的对象，传入请求参数
        return instance.createDraw(params)
    }

    /**
     * Same guards and fallbacks as loadDramaDraw, but with no ad listener and no feed-specific
     * options.
     */
    fun loadDramaHome(
        freeSet: Int,
        lockSet: Int,
        listener: IDJXDramaHomeListener?,
        enterDetailDelegate: (
            context: Context,
            drama: DJXDrama,
            enterFrom: Int
        ) -> Unit
    ): IDJXWidget? {
        if (!DJXSdk.isStartSuccess()) {
            Log.w(TAG, "loadDramaHome: DJXSdk not started yet")
            return null
        }
        val instance = DJXSdk.factory() ?: return run {
            Log.w(TAG, "loadDramaHome: DJXSdk.factory() is null")
            null
        }

        // Example: freeSet 8 and lockSet 0 give 8 free episodes and 2 episodes per unlock.
        val freeSetInternal = if (freeSet > 0) freeSet else FREE_SET
        val lockSetContent = if (lockSet > 0) lockSet else LOCK_SET
        // 首页参数
        val params = DJXWidgetDramaHomeParams.obtain(
            DJXDramaDetailConfig
                .obtain(
                    DJXDramaUnlockAdMode.MODE_COMMON,
                    freeSetInternal,
                    DefaultDramaUnlockListener(lockSetContent)
                )
        )// 是否显示首页内返回按钮
            .showBackBtn(false)
            // 是否显示首页内标题
            .showPageTitle(false)
            // 设置短剧首页的监听器
            .listener(DefaultDramaHomeListener(listener))
            // 设置跳短剧详情的代理，由接入方自行跳转到短剧详情页
            .setEnterDelegate { context, model, enterFrom ->
                enterDetailDelegate(context!!, model!!, enterFrom)
            }

        // 创建短剧首页对象，传入请求参数
        return instance.createDramaHome(params)
    }

    /**
     * FREE_SET is the fallback free-episode count for obtain; LOCK_SET is the fallback number of
     * episodes that DefaultDramaUnlockListener confirms per unlock.
     */
    const val FREE_SET = 5
    const val LOCK_SET = 2
}
