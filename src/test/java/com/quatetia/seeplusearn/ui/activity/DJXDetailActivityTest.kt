/*
 * Checks the drama detail screen against the stub backend. Each test starts the drama SDK through
 * DramaStart and opens the detail on a chosen episode of the first drama in the last category. As
 * the lists do, it sets outerDrama before the activity is built, and reset undoes the start after
 * each test. Playing is checked through the backend's drama history and the app's history, and
 * locking through the latest dialog being an UnlockDialog.
 */
package com.quatetia.seeplusearn.ui.activity

import android.view.View
import android.widget.TextView
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ad.AdBehavior
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ui.dialog.UnlockDialog
import com.quatetia.seeplusearn.ui.activity.DramaStart.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StubBackend
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DJXDetailActivityTest {
    private lateinit var server: StubServer
    private lateinit var activity: DJXDetailActivity

    @After
    fun reset() = DramaStart.reset()

    @Before
    fun start() {
        server = DramaStart.run()
    }

    /** Opens the detail as the lists do, on episode [index] of the first drama of the last category. */
    private fun open(index: Int): Long {
        // index is set on the drama object itself, and that object becomes outerDrama, so the
        // detail opens on that episode.
        val drama = DramaStart.dramas(DramaStart.categories().last()).first().apply { this.index = index }
        DJXDetailActivity.outerDrama = drama
        activity = Robolectric.buildActivity(DJXDetailActivity::class.java).setup().get()
        idle()
        return drama.id
    }

    /**
     * Matches a backend record on both its dramaId, read as a long, and its index, read as an int.
     */
    private fun backendHas(dramaId: Long, index: Int) =
        server.dramaHistory.any { it["dramaId"].asLong == dramaId && it["index"].asInt == index }

    private fun unlockDialog() = ShadowDialog.getLatestDialog() as UnlockDialog

    @Test
    fun playsTheGivenDramaAndTheEpisodeReachesBackendAndHistory() {
        val id = open(3)
        StubBackend.awaitMain { backendHas(id, 3) }
        val last = DramaStart.history().first()
        assertEquals(id, last.id)
        assertEquals(3, last.index)
    }

    @Test
    fun lockedEpisodeConfirmedPlaysRewardAdThenUnlocksAndPlays() {
        val id = open(6) // the backend gives 5 free episodes
        val dialog = unlockDialog()
        assertTrue(dialog.isShowing)
        assertTrue(DramaStart.history().isEmpty())
        // Counts reward ad shows for the detail trigger. The count taken before confirming lets
        // the later wait detect a new show.
        val adShows = { server.adRecords.count {
            it["triggerPoint"] == AdTrigger.DJX_DETAIL_REWARDED.value && it["adBehavior"] == AdBehavior.AD_SHOW.type
        } }
        val showsBefore = adShows()

        dialog.findViewById<View>(R.id.btnConfirm)!!.performClick()
        // Confirming plays the reward ad. The episode reaching the backend, the dialog closing and
        // the single history entry show that it was unlocked and played.
        StubBackend.awaitMain { backendHas(id, 6) }
        assertFalse(dialog.isShowing)
        assertEquals(6, DramaStart.history().single().index)
        StubBackend.awaitMain { adShows() > showsBefore }

        // The reward unlocked lockSet (2) episodes: the next one plays with no new dialog.
        val next = ArrayList<View>()
        activity.window.decorView.findViewsWithText(next, "下一集", View.FIND_VIEWS_WITH_TEXT)
        next.single().performClick()
        // Episode 7 reaching the backend shows that the next episode was played.
        StubBackend.awaitMain { backendHas(id, 7) }
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun withNoSystemInfoTheDefaultFreeAndUnlockCountsHold() {
        // A second reset after the start leaves no system info, so the app's defaults apply.
        DramaStart.reset()
        val id = open(5) // free under the default of 5
        StubBackend.awaitMain { backendHas(id, 5) }
        val next = ArrayList<View>()
        activity.window.decorView.findViewsWithText(next, "下一集", View.FIND_VIEWS_WITH_TEXT)
        next.single().performClick()
        idle()
        // Episode 6 is past the default free count, so the dialog appears, and its text must match
        // unlock_content formatted with the default unlock count of 2.
        val content = unlockDialog().findViewById<TextView>(R.id.tvContent)!!.text.toString()
        assertEquals(activity.getString(R.string.unlock_content, 2), content)
    }

    @Test
    fun lockedEpisodeClosedStaysLocked() {
        val id = open(6)
        val dialog = unlockDialog()
        // Closing the dialog keeps the episode locked: nothing is played, so the history stays
        // empty.
        dialog.findViewById<View>(R.id.tvClose)!!.performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(DramaStart.history().isEmpty())
    }
}
