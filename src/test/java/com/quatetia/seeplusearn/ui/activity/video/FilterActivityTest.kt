/*
 * Tests FilterActivity's criteria rows and result grid on server data, with DramaStart.run done at
 * construction so the ad slot can load. The single test takes one grid through first page, load
 * more and a year filter. Labels come from the criteria RecyclerViews' laid-out children. Titles
 * come from adapter.dataBean, where ad rows have a null title.
 */
package com.quatetia.seeplusearn.ui.activity.video

import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ui.adapter.video.FilterAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.quatetia.seeplusearn.ui.activity.DramaStart
import stubserver.StubBackend
import java.time.Duration

/** FilterActivity as "more" opens it: criteria rows, a paged grid with ad rows, load more, a label narrowing it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FilterActivityTest {
    // The ad SDK and system info as the start leaves them, so the screen's ad slots load.
    private val server = DramaStart.run()

    /**
     * Only laid-out children are read, so labels scrolled out of view are not in the list.
     */
    private fun labels(row: RecyclerView) = (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }

    @Test
    fun criteriaFirstPageLoadMoreAndANarrowerPage() {
        val activity = Robolectric.buildActivity(FilterActivity::class.java).setup().get()
        val grid = activity.binding.recyclerView
        val adapter = grid.adapter as FilterAdapter
        // The grid loads asynchronously. awaitMain waits for the data, and idle then lays out rows
        // so that their views exist.
        StubBackend.awaitMain { adapter.itemCount > 0 }
        shadowOf(getMainLooper()).idle()

        assertEquals(listOf("电视剧", "电影", "动漫"), labels(activity.binding.recyclerView1))
        val years = activity.binding.recyclerView5
        // The years row starts with the all-years entry before any year.
        assertEquals("全部", labels(years)[0])

        // First page of the first channel: 12 works, then the full-span ad row.
        assertEquals(13, adapter.itemCount)
        assertEquals("山海长歌", adapter.dataBean[0].title)
        assertNull(adapter.dataBean[12].title)
        // Position 12 spans 3 columns, and the holder check confirms it is drawn as
        // FilterAdapter.AdHolder.
        assertEquals(3, (grid.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanSizeLookup.getSpanSize(12))
        assertTrue(grid.findViewHolderForAdapterPosition(12) is FilterAdapter.AdHolder)

        // Load more appends the second page after the first, told to the grid as an insertion.
        val inserted = mutableListOf<Pair<Int, Int>>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted += positionStart to itemCount
            }
        })
        activity.binding.refreshLayout.autoLoadMore()
        // Two seconds of looper time let the refresh layout run its load-more callback.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        StubBackend.awaitMain { adapter.itemCount > 13 }
        // Counts only works, because ad rows have no title.
        val total = adapter.dataBean.count { it.title != null }
        assertTrue(total > 12)
        // The list must hold a single insertion starting at 13 and covering all new items. 13
        // items growing to 26 give (13, 13), so the page is appended after the ad row rather than
        // the whole list being reset.
        assertEquals(listOf(13 to adapter.itemCount - 13), inserted)

        // Tapping a year narrows the grid to that year's works of the channel.
        val year = labels(years).indexOf("2023")
        years.getChildAt(year).performClick()
        // Fewer items than the works already loaded shows that the year filter replaced the list.
        StubBackend.awaitMain { adapter.itemCount < total }
        val works = adapter.dataBean.mapNotNull { it.title }
        assertTrue(works.isNotEmpty() && works.size < total)
        // A work from that year stays and the first-page opener is gone, so the filter actually
        // narrowed by year.
        assertTrue("城市灯火" in works && "山海长歌" !in works)
    }
}
