/*
 * Hosts VideoFragment in a plain AppCompatActivity, and in a second test a lone
 * VideoLabelFragment, and checks what the backend's video home produces. That covers the tab
 * titles, the looping carousel, the section grids, and which search a tapped work or carousel item
 * starts. commitNow attaches the fragment synchronously, so its binding exists at once. The tabs
 * appear only after StubBackend.awaitMain sees the backend's answer, and an idle then lays out the
 * children read afterwards.
 */
package com.quatetia.seeplusearn.ui.fragment

import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ui.activity.video.VideoSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.quatetia.seeplusearn.ui.activity.DramaStart
import stubserver.StubBackend

/** The video tab as the bottom navigation opens it: VideoFragment.newInstance() on the backend's video home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoFragmentTest {
    // The ad SDK and system info as the start leaves them, so the screen's ad slots load.
    private val server = DramaStart.run()

    @Test
    fun homeShowsTabsCarouselAndSectionsAndAWorkOpensItsSearch() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = VideoFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        StubBackend.awaitMain { fragment.binding.tabLayout.tabCount > 0 }
        shadowOf(getMainLooper()).idle()

        val tabs = fragment.binding.tabLayout
        assertEquals(listOf("电视剧", "电影", "动漫"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // The first tab: a carousel of its first three works, padded at both ends so it loops.
        val label = fragment.childFragmentManager.fragments.filterIsInstance<VideoLabelFragment>().first { it.isResumed }
        // Three works plus one padding copy at each end give 5 items, and the carousel starts at
        // position 1, the first real work.
        assertEquals(5, label.binding.banner.adapter!!.itemCount)
        assertEquals(1, label.binding.banner.currentItem)
        val banners = label.childFragmentManager.fragments.filterIsInstance<BannerFragment>()
        // Compared as a set because the padding copies repeat titles and the fragments' order need
        // not follow position.
        assertEquals(setOf("山海长歌", "城市灯火", "雾港谜案"), banners.map { it.binding.title.text.toString() }.toSet())

        // Its sections: a title and a grid of works each.
        val sections = label.binding.hotRecyclerView
        assertEquals(2, sections.childCount)
        assertEquals("热播电视剧", sections.getChildAt(0).findViewById<TextView>(R.id.title1)!!.text.toString())
        val grid = sections.getChildAt(0).findViewById<RecyclerView>(R.id.hotRecyclerView)!!
        assertEquals("山海长歌", grid.getChildAt(0).findViewById<TextView>(R.id.name)!!.text.toString())

        // A work opens the search with its name and the tab's id.
        grid.getChildAt(1).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(VideoSelectActivity::class.java.name, opened.component!!.className)
        assertEquals("城市灯火", opened.getStringExtra("name"))
        assertEquals("t0", opened.getStringExtra("id"))

        // A carousel item opens the same search for its own title.
        val shown = banners.first { it.isResumed }
        shown.binding.root.performClick()
        assertEquals(shown.binding.title.text.toString(), shadowOf(activity).nextStartedActivity.getStringExtra("name"))
    }

    @Test
    fun aTabWithoutDataShowsNoCarousel() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Null data for the tab gives an adapter with no items at all, so not even the padding
        // copies are added.
        val label = VideoLabelFragment.newInstance(null, "电视剧", "t0")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, label).commitNow()
        shadowOf(getMainLooper()).idle()
        assertEquals(0, label.binding.banner.adapter!!.itemCount)
    }
}
