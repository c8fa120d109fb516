/*
 * Prepares the app state that drama screens expect, and wraps DJX service calls so tests can
 * assert on their results. run starts the StubBackend server, fetches system info through
 * ErrorViewModel, and stores it and its ad ids. It then initialises ADManager and DJXHolder and
 * drains the main looper. Tests call run before opening a screen and reset afterwards. ask and its
 * three users make an asynchronous DJX request behave synchronously by idling the main looper
 * after sending it.
 */
package com.quatetia.seeplusearn.ui.activity

import android.os.Looper
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.Config
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.viewmodel.ErrorViewModel
import com.zx.ad.ADManager
import com.zx.ad.SdkConfig
import com.zx.ad.dj.DJXHolder
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend
import stubserver.StubServer

/**
 * What the start flow (SplashActivity) leaves before a drama screen opens: the backend's system info and ad ids,
 * the ad SDK and the DJX SDK started (the DJX one afresh, so its history and favourites start empty).
 */
internal object DramaStart {
    fun run(): StubServer {
        val server = StubBackend.forApp()
        val vm = ErrorViewModel()
        vm.loadingInitialSystemInfo()
        // awaitMain blocks until the view model has published a result, which the !! on the next
        // line relies on.
        StubBackend.awaitMain { vm.systemInfoResult.value != null }
        val info = vm.systemInfoResult.value!!
        AppDataManager.setSystemInfoData(info)
        val ad = info.ad!!
        Config.setAdConfig(ad)
        // Both callbacks are empty, so a failing ADManager init does not stop run or fail the
        // calling test.
        ADManager.init(App.instance, SdkConfig(ad.appId, ad.rewardId, ad.interstitialId, ad.feedId, ad.bannerId, ad.splashId, null),
            object : ADManager.InitCallback {
                override fun onSuccess() {}
                override fun onFail(code: Int, msg: String) {}
            })
        DJXHolder.init(App.instance)
        DJXHolder.start(null)
        // Runs the main-looper work the inits queued, so the caller finds them finished.
        idle()
        return server
    }

    /** Leaves no system info behind for the next test class. */
    fun reset() = AppDataManager.setSystemInfoData(null)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Asks the DJX service and hands back what its callback got. */
    fun <T> ask(request: (IDJXService, IDJXService.IDJXCallback<T>) -> Unit): T {
        var result: T? = null
        request(DJXSdk.service()!!, object : IDJXService.IDJXCallback<T> {
            // Any DJX error fails the calling test at once instead of leaving result null.
            override fun onError(error: DJXError) = throw AssertionError(error.toString())
            override fun onSuccess(t: T, others: DJXOthers?) { result = t }
        })
        idle()
        // If the callback has not run by the time the looper is idle, result is still null and !!
        // throws.
        return result!!
    }

    fun categories(): List<String> = ask { s, cb -> s.requestDramaCategoryList(cb) }

    /**
     * Only page 1 with up to 20 dramas is read, so tests compare screens against that first page.
     */
    fun dramas(category: String): List<DJXDrama> = ask { s, cb -> s.requestDramaByCategory(category, 1, 20, 0, cb) }

    /**
     * Page 1 with up to 50 history entries.
     */
    fun history(): List<DJXDrama> = ask { s, cb -> s.getDramaHistory(1, 50, cb) }
}
