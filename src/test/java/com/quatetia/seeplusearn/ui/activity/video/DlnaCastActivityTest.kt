/*
 * Tests DlnaCastActivity's device list against StandInRenderer, whose LAN set decides which
 * renderers a search finds. start opens the screen with a fixed video URL and drains the main
 * looper, so the first search has listed its devices. restoreLan puts the shared RENDERER back in
 * LAN and zeroes what it recorded. LAN and RENDERER are static and would otherwise carry one
 * test's changes into the next.
 */
package com.quatetia.seeplusearn.ui.activity.video

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import org.fourthline.cling.standin.StandInRenderer
import org.fourthline.cling.standin.StandInRenderer.LAN
import org.fourthline.cling.standin.StandInRenderer.RENDERER
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DlnaCastActivityTest {

    /**
     * The URL handed to the screen, which must arrive unchanged at the renderer.
     */
    private val url = "http://127.0.0.1:8080/video/1.mp4"

    private lateinit var activity: DlnaCastActivity

    private fun start(): ListView {
        val intent = Intent(RuntimeEnvironment.getApplication(), DlnaCastActivity::class.java)
            .putExtra("url", url)
        activity = Robolectric.buildActivity(DlnaCastActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.binding.deviceList
    }

    @After
    fun restoreLan() {
        // The check avoids adding RENDERER twice when a test left it in place.
        if (RENDERER !in LAN) LAN.add(RENDERER)
        RENDERER.uri = null
        RENDERER.plays = 0
    }

    @Test
    fun tappingTheListedRendererCastsTheUrl() {
        val list = start()
        assertEquals(1, list.adapter.count)
        // getView builds the row directly from the adapter, so no layout pass is needed to read
        // its text.
        val row = list.adapter.getView(0, null, list)
        assertEquals(RENDERER.displayString, (row as TextView).text.toString())

        list.performItemClick(row, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(url, RENDERER.uri)
        // A single tap must cast exactly once.
        assertEquals(1, RENDERER.plays)
    }

    @Test
    fun aLeavingRendererIsRemovedAndRefreshListsItAgain() {
        val list = start()
        StandInRenderer.leave(RENDERER)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, list.adapter.count)

        // RENDERER is put back into LAN before the refresh, so the new search can find it.
        LAN.add(RENDERER)
        activity.binding.refreshButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, list.adapter.count)
    }

    @Test
    fun withNoRendererTheSearchEndsWithTheNoDeviceMessage() {
        LAN.remove(RENDERER)
        val list = start()
        // Six seconds of looper time let the search run out without a device and post its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(0, list.adapter.count)
        assertEquals("未发现可用投屏设备", ShadowToast.getTextOfLatestToast())
    }
}
