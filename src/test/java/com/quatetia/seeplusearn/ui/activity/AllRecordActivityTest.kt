/*
 * Checks the history and favourites lists of AllRecordActivity. Before each test the drama SDK
 * start runs, and every drama of every category is opened in the detail screen, favoured through
 * its button, and the detail is destroyed. This leaves both lists with more than ten dramas, and
 * reset undoes the start after each test. The lists load ten at a time, and settle lets two
 * seconds of main looper time pass so that a page can arrive.
 */
package com.quatetia.seeplusearn.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.bytedance.sdk.djx.model.DJXDrama
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ui.activity.DramaStart.idle
import com.quatetia.seeplusearn.ui.adapter.AllRecordAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AllRecordActivityTest {
    private lateinit var all: List<DJXDrama>

    @After
    fun reset() = DramaStart.reset()

    /** Every drama of the catalogue is played in the detail and favoured there, so both lists need two pages of 10. */
    @Before
    fun playAndFavourAll() {
        DramaStart.run()
        all = DramaStart.categories().flatMap { DramaStart.dramas(it) }
        // More than 10 dramas means a second page must exist.
        assertTrue(all.size > 10)
        all.forEach { drama ->
            DJXDetailActivity.outerDrama = drama
            val detail = Robolectric.buildActivity(DJXDetailActivity::class.java).setup()
            idle()
            // The button is found by its visible text anywhere in the window; !! fails the setup
            // if the detail shows none.
            findButton(detail.get().window.decorView, "收藏")!!.performClick()
            detail.destroy()
        }
    }

    /**
     * Depth-first over the view tree, where the first match wins; returns null when no Button has
     * exactly this text.
     */
    private fun findButton(v: View, text: String): Button? = when {
        v is Button && v.text == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findButton(v.getChildAt(it), text) }
        else -> null
    }

    private fun open(type: Int): AllRecordActivity {
        val intent = Intent(App.instance, AllRecordActivity::class.java).putExtra("type", type)
        return Robolectric.buildActivity(AllRecordActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Runs every main-looper task that falls due within the next two seconds of looper time.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun count(activity: AllRecordActivity) = (activity.binding.recyclerView.adapter as AllRecordAdapter).itemCount

    @Test
    fun historyPagesByTenLoadMoreStopsAtTheEndAndRefreshStartsOver() {
        val activity = open(AllRecordActivity.TYPE_HISTORY)
        assertEquals("历史记录", activity.title)
        // The first page holds 10. One load-more brings in all of them, and a further autoLoadMore
        // then returns false because nothing is left.
        assertEquals(10, count(activity))

        assertTrue(activity.binding.refreshLayout.autoLoadMore())
        settle()
        assertEquals(all.size, count(activity))
        assertFalse(activity.binding.refreshLayout.autoLoadMore())

        assertTrue(activity.binding.refreshLayout.autoRefresh())
        settle()
        // A refresh starts over at one page of 10, and loading more works again.
        assertEquals(10, count(activity))
        assertTrue(activity.binding.refreshLayout.autoLoadMore())
    }

    @Test
    fun favouritesListTheFavouredDramasNewestFirst() {
        val activity = open(AllRecordActivity.TYPE_FAVORITE)
        assertEquals("收藏记录", activity.title)
        activity.binding.refreshLayout.autoLoadMore()
        settle()
        val adapter = activity.binding.recyclerView.adapter as AllRecordAdapter
        assertEquals(all.size, adapter.itemCount)
        // a tap opens the newest favourite in the detail
        activity.binding.recyclerView.scrollToPosition(0)
        idle()
        activity.binding.recyclerView.getChildAt(0).performClick()
        assertEquals(DJXDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(all.last().id, DJXDetailActivity.outerDrama!!.id)
    }
}
