/*
 * Robolectric tests for the settings and web screens, each starting from DramaStart.run so that
 * system info and the ad config are present. The nickname test saves a padded name, then checks
 * both the cached App user and the server's user table, then waits for the settings native ad's
 * show record. The web test opens WebActivity with the complaint service URL and checks that the
 * WebView loaded it.
 */
package com.quatetia.seeplusearn.ui.activity

import android.content.Intent
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.AdBehavior
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.ui.activity.DramaStart.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubBackend

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingAndWebActivityTest {

    @After
    fun reset() = DramaStart.reset()

    @Test
    fun settingSavesTheNicknameToTheBackendAndTheCachedUserAndShowsItsAd() {
        val server = DramaStart.run()
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        idle()
        // The surrounding spaces test trimming: the wait below expects the name without them, both
        // in App and on the server.
        activity.binding.etNickname.setText("  小明  ")
        activity.binding.btnSave.performClick()
        StubBackend.awaitMain { App.instance.userInfo.nickname == "小明" }
        assertTrue(server.users.values.any { it.nickname == "小明" })
        // The ad record may arrive after the save completes, so it is awaited rather than asserted
        // once.
        StubBackend.awaitMain {
            server.adRecords.any { it["triggerPoint"] == AdTrigger.SETTING_NATIVE.value && it["adBehavior"] == AdBehavior.AD_SHOW.type }
        }
    }

    @Test
    fun webLoadsItsUrl() {
        DramaStart.run()
        // the customer-service page, as the Mine tab opens it (jumpType 2)
        val url = AppDataManager.getSystemInfoData()!!.complaintConfig!!.serviceUrl!!
        // The code extra is 0 and the URL is passed as is, matching what the assertion compares
        // against.
        val intent = Intent(App.instance, WebActivity::class.java).putExtra("code", 0).putExtra("url", url)
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals(url, shadowOf(activity.binding.webView).lastLoadedUrl)
    }
}
