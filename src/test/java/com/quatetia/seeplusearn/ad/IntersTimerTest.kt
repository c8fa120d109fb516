/*
 * Checks the page interstitial timer, with the SDK started against the stub backend. Each test
 * turns page interstitials on with a 30 second interval, sets up a plain Activity so the app
 * records it as the current page, and notes how many ad records the backend already holds. Only
 * records after that mark with the PAGE_TIME trigger count as a shown interstitial. tearDown
 * cancels the timer and clears the system info, so neither carries into the next test.
 */
package com.quatetia.seeplusearn.ad

import android.app.Activity
import org.robolectric.RobolectricTestRunner
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.data.model.remote.system.InterstitialConfig
import com.quatetia.seeplusearn.data.model.remote.system.SystemInfoData
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import com.quatetia.seeplusearn.ui.activity.DramaStart
import stubserver.StubBackend
import java.util.concurrent.TimeUnit

/**
 * 定时插屏：间隔到了就在当前页面请求插屏；取消后不再弹。
 */
@RunWith(RobolectricTestRunner::class)
class IntersTimerTest {

    /** 广告 SDK 已按后端的广告位启动 */
    private val server = DramaStart.run()
    /**
     * Number of ad records already on the backend before the test, so that earlier ads are not
     * counted.
     */
    private var mark = 0

    @Before
    fun setUp() {
        mark = server.adRecords.size
        // 页面插屏打开，间隔 30 秒
        AppDataManager.setSystemInfoData(
            SystemInfoData(interstitialConfig = InterstitialConfig(pageEnable = true, intervalSeconds = 30))
        )
        // App 的页面回调记下当前页面
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    @After
    fun tearDown() {
        IntersTimer.cancel()
        AppDataManager.setSystemInfoData(null)
    }

    /** 后端收到的页面计时插屏记录 */
    private fun intersShown(): Boolean {
        StubBackend.awaitMain { true }
        return server.adRecords.drop(mark).any { it["triggerPoint"] == AdTrigger.PAGE_TIME.value }
    }

    @Test
    fun showsInterstitialWhenTimeIsUp() {
        IntersTimer.start()
        // 29 s is just under the 30 s interval, so nothing may show yet; two more seconds bring
        // the clock to 31 s, past it.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS)
        assertFalse(intersShown())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        StubBackend.awaitMain { intersShown() }
    }

    @Test
    fun nothingShowsAfterCancel() {
        IntersTimer.start()
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        IntersTimer.cancel()
        // Cancelled at 10 s. The further 60 s spans two whole intervals, yet no record may appear.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertFalse(intersShown())
    }
}
