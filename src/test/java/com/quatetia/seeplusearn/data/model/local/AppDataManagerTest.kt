/*
 * Checks the interstitial rules that AppDataManager derives from system info. The first test has
 * the stub backend serve a chosen interstitial config, loads the system info through
 * ErrorViewModel, puts the backend's previous config back and stores the result. The other tests
 * set SystemInfoData directly through use. clear empties the system info after each test, so no
 * rule carries over.
 */
package com.quatetia.seeplusearn.data.model.local

import org.robolectric.RobolectricTestRunner
import com.quatetia.seeplusearn.data.model.remote.system.InterstitialConfig
import com.quatetia.seeplusearn.data.model.remote.system.SystemInfoData
import com.quatetia.seeplusearn.viewmodel.ErrorViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubBackend

/** The interstitial rules read from the system info the backend gives. */
@RunWith(RobolectricTestRunner::class)
class AppDataManagerTest {

    @After
    fun clear() = AppDataManager.setSystemInfoData(null)

    private fun use(config: InterstitialConfig) = AppDataManager.setSystemInfoData(SystemInfoData(interstitialConfig = config))

    @Test
    fun systemInfoFromBackendDrivesTheRules() {
        val server = StubBackend.forApp()
        val before = server.interstitialConfig
        server.interstitialConfig = mapOf("globalMode" to true, "globalEnable" to true, "intervalSeconds" to 45)
        val vm = ErrorViewModel()
        vm.loadingInitialSystemInfo()
        StubBackend.awaitMain { vm.systemInfoResult.value != null }
        // Restored as soon as the answer arrives, so other tests using this backend see its usual
        // config.
        server.interstitialConfig = before
        AppDataManager.setSystemInfoData(vm.systemInfoResult.value)

        assertEquals(45, AppDataManager.getSystemInfoData()?.interstitialConfig?.intervalSeconds)
        assertEquals("10001", AppDataManager.getSystemInfoData()?.system?.qq)
        assertTrue(AppDataManager.isShowGlobalInters(false))
        // With both global switches on, passing false allows global interstitials and passing true
        // blocks them.
        assertFalse(AppDataManager.isShowGlobalInters(true))
        assertTrue(AppDataManager.globalIntersEnable())
    }

    @Test
    fun noSystemInfoShowsNothing() {
        AppDataManager.setSystemInfoData(null)
        // With no system info, every rule answers false.
        assertFalse(AppDataManager.isShowGlobalInters(false))
        assertFalse(AppDataManager.globalIntersEnable())
        assertFalse(AppDataManager.shouldShowIntersAd("", false))
    }

    @Test
    fun pageIntersRespectsSwitchAndVip() {
        // globalMode off and pageEnable on: no global interstitial, and a page one only when the
        // second argument is false.
        use(InterstitialConfig(globalMode = false, pageEnable = true))
        assertFalse(AppDataManager.isShowGlobalInters(false))
        assertTrue(AppDataManager.shouldShowIntersAd("", false))
        assertFalse(AppDataManager.shouldShowIntersAd("", true))

        // pageEnable off blocks page interstitials too.
        use(InterstitialConfig(pageEnable = false))
        assertFalse(AppDataManager.shouldShowIntersAd("", false))
    }
}
