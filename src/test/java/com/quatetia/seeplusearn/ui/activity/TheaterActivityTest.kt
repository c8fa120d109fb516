/*
 * Checks TheaterActivity against DJX data fetched through DramaStart. The tabs mirror the category
 * list, and the first tab's list mirrors that category's first page with ad rows interleaved. A
 * search narrows the list, and a tap opens the detail screen. titles renders each position
 * off-screen by creating and binding a holder, so it reads every item and not only the laid-out
 * children.
 */
package com.quatetia.seeplusearn.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ui.activity.DramaStart.idle
import com.quatetia.seeplusearn.ui.adapter.TheaterListAdapter
import com.quatetia.seeplusearn.ui.fragment.TheaterTabFragment
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TheaterActivityTest {
    @After
    fun reset() = DramaStart.reset()

    @Before
    fun start() {
        DramaStart.run()
    }

    /** The drama titles of the list's items in order (ad rows have none). */
    private fun titles(list: RecyclerView): List<String> {
        val adapter = list.adapter as TheaterListAdapter
        return (0 until adapter.itemCount).mapNotNull { pos ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(pos))
            // Positions whose view type gives another holder class are the ad rows and yield no
            // title.
            if (holder !is TheaterListAdapter.DramaViewHolder) return@mapNotNull null
            adapter.bindViewHolder(holder, pos)
            holder.itemView.findViewById<TextView>(R.id.tvTitle)!!.text.toString()
        }
    }

    @Test
    fun tabsAreCategoriesATabListsItsDramasSearchFiltersAndATapOpensTheDetail() {
        val activity = Robolectric.buildActivity(TheaterActivity::class.java).setup().get()
        idle()
        val categories = DramaStart.categories()
        val tabs = activity.binding.tabLayout
        assertEquals(categories, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<TheaterTabFragment>().single()
        val list = fragment.binding.recyclerView
        val dramas = DramaStart.dramas(categories[0])
        assertEquals(dramas.map { it.title }, titles(list))
        // the ad slot after every 4 dramas
        assertEquals(dramas.size + dramas.size / 4, list.adapter!!.itemCount)

        val wanted = dramas.last()
        // The first two characters of the last title are expected to match only that drama, which
        // the next assertion checks.
        activity.binding.searchView.setQuery(wanted.title!!.take(2), false)
        idle()
        assertEquals(listOf(wanted.title), titles(list))

        // After filtering, the first laid-out child is the single match, and tapping it must hand
        // that drama to DJXDetailActivity through outerDrama.
        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DJXDetailActivity::class.java.name, next.component!!.className)
        assertEquals(wanted.id, DJXDetailActivity.outerDrama!!.id)
    }
}
