package com.quatetia.seeplusearn.ad

import android.app.Activity
import org.robolectric.RobolectricTestRunner
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.data.model.remote.system.InterstitialConfig
import com.quatetia.seeplusearn.data.model.remote.system.SystemInfoData
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * 定时插屏：间隔到了就在当前页面请求插屏；取消后不再弹。
 */
@RunWith(RobolectricTestRunner::class)
class IntersTimerTest {

    @Before
    fun setUp() {
        ShadowLog.clear()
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

    /** AdShowManager 在页面有效时才会发出插屏请求并写下这条日志 */
    private fun intersShown(): Boolean =
        ShadowLog.getLogsForTag("AdShowManager").any { it.msg.startsWith("showIntersAd") }

    @Test
    fun showsInterstitialWhenTimeIsUp() {
        IntersTimer.start()
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS)
        assertFalse(intersShown())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(intersShown())
    }

    @Test
    fun nothingShowsAfterCancel() {
        IntersTimer.start()
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        IntersTimer.cancel()
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertFalse(intersShown())
    }
}
