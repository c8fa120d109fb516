/*
 * Checks DJXHolder's lifecycle and widget factories: init and then start must succeed before
 * loadDramaDraw or loadDramaHome return a widget. Each widget's fragment shows a list, and tapping
 * its first row reaches the enter callback with a drama that has an id and a title. Free and lock
 * counts of zero or less are replaced by the holder's defaults. The detail config is read back by
 * casting the widget fragment to DramaListFragment and running its unlock listener.
 */
package com.zx.ad.dj

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.standin.DramaListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DJXHolderTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun initAndStart() {
        DJXHolder.init(app)
        var started: Boolean? = null
        // The callback must run before start returns; otherwise started stays null and the
        // assertion fails.
        DJXHolder.start { started = it }
        assertEquals(true, started)
    }

    /** Opens the widget's fragment in an activity and taps its first drama row. */
    private fun openAndTapFirst(widget: IDJXWidget?) {
        assertNotNull(widget)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, widget!!.fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // The drama list is the first child of the fragment's root view, and it must already hold
        // rows after one idle.
        val list = (widget.fragment.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        assertTrue(list.childCount > 0)
        list.getChildAt(0).performClick()
    }

    @Test
    fun initThenStart_drawAndHomeWidgetsOpenAndEnterADrama() {
        initAndStart()
        val entered = mutableListOf<DJXDrama>()
        // Arguments 5 and 2 are the free and lock counts, as countsOfZeroOrLessFallBackToDefaults
        // reads them back.
        val draw = DJXHolder.loadDramaDraw(5, 2, null, null, null) { ctx, drama, _ ->
            assertNotNull(ctx)
            entered += drama
        }
        openAndTapFirst(draw)
        val home = DJXHolder.loadDramaHome(5, 2, null) { _, drama, _ -> entered += drama }
        openAndTapFirst(home)

        assertEquals(2, entered.size)
        entered.forEach {
            assertTrue(it.id > 0)
            assertTrue(!it.title.isNullOrEmpty())
        }
    }

    @Test
    fun countsOfZeroOrLessFallBackToDefaults() {
        initAndStart()
        // 0 and -1 for the draw and -3 and 0 for the home all fall back to the defaults; 3 and 4
        // are kept as given.
        val drawConfig = configOf(DJXHolder.loadDramaDraw(0, -1, null, null, null) { _, _, _ -> })
        val homeConfig = configOf(DJXHolder.loadDramaHome(-3, 0, null) { _, _, _ -> })
        val givenConfig = configOf(DJXHolder.loadDramaHome(3, 4, null) { _, _, _ -> })

        assertEquals(DJXHolder.FREE_SET, drawConfig.freeSet)
        assertEquals(DJXHolder.FREE_SET, homeConfig.freeSet)
        assertEquals(3, givenConfig.freeSet)
        assertEquals(DJXHolder.LOCK_SET, confirmedLockSet(drawConfig))
        assertEquals(DJXHolder.LOCK_SET, confirmedLockSet(homeConfig))
        assertEquals(4, confirmedLockSet(givenConfig))
    }

    @Test
    fun beforeStart_bothLoadsReturnNull() {
        DJXHolder.init(app)
        // init alone is not enough: without start both factories return null.
        assertNull(DJXHolder.loadDramaDraw(5, 2, null, null, null) { _, _, _ -> })
        assertNull(DJXHolder.loadDramaHome(5, 2, null) { _, _, _ -> })
    }

    private fun configOf(widget: IDJXWidget?): DJXDramaDetailConfig =
        (widget!!.fragment as DramaListFragment).detailConfig

    private fun confirmedLockSet(config: DJXDramaDetailConfig): Int {
        var info: DJXDramaUnlockInfo? = null
        // The unlock listener answers synchronously through the callback, so info is set by the
        // time unlockFlowStart returns.
        config.unlockListener.unlockFlowStart(drama(7), { info = it }, null)
        return info!!.lockSet
    }
}
