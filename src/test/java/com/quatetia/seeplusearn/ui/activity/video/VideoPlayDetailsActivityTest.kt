/*
 * Tests VideoPlayDetailsActivity from opening to playback against the server's demo site pages.
 * start builds the activity with its extras, and open and awaitTip wait for the TipDialog that
 * gates play. watchAdFor accepts the tip and waits until the player's current media item is the
 * expected episode file. Episodes are keyed as source then episode, so 2-3 is the third episode of
 * the second source. The server's recorded ads, favourites and bullet comments are read directly.
 * DramaStart.run runs per test instance, and JUnit creates one instance per test method.
 */
package com.quatetia.seeplusearn.ui.activity.video

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.exoplayer2.ForwardingPlayer
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ad.AdBehavior
import com.quatetia.seeplusearn.common.utils.seekbar.IndicatorSeekBar
import com.quatetia.seeplusearn.ui.dialog.TipDialog
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.ui.widget.DanmakuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.quatetia.seeplusearn.ui.activity.DramaStart
import stubserver.StubBackend
import java.time.Duration

/**
 * The play screen as VideoSelectActivity opens it, on the backend stand-in and its demo site: the details
 * page read into sources and episodes, the reward-ad gate, then the episode's play URL in the player.
 * ExoPlayer can't decode under Robolectric, so the tests read the media item, and the bullet-comment test
 * wraps the player to stand for playback at a chosen second.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoPlayDetailsActivityTest {
    // The ad SDK and system info as the start leaves them, so the screen's ad slots load.
    private val server = DramaStart.run()
    /**
     * The details page opened by default. Favourites are matched on this same string.
     */
    private val link = "${server.baseUrl}site/detail/w1"

    /** Opens the screen with the extras VideoSelectActivity puts. */
    private fun start(detailLink: String = link): VideoPlayDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoPlayDetailsActivity::class.java)
            .putExtra("detail_link", detailLink).putExtra("sourceTitle", "山海长歌").putExtra("id", "demo")
            .putExtra("videoSource", "演示").putExtra("sourceIndex", "0")
        return Robolectric.buildActivity(VideoPlayDetailsActivity::class.java, intent).setup().get()
    }

    /** Opens the screen and waits for the play tip. */
    private fun open(): VideoPlayDetailsActivity = start().also { awaitTip() }

    private fun awaitTip(): TipDialog {
        // The safe cast is null until the latest dialog is a TipDialog, so other dialogs showing
        // do not end the wait.
        StubBackend.awaitMain { (ShadowDialog.getLatestDialog() as? TipDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as TipDialog
    }

    /**
     * A null at any step means nothing is loaded, so comparing with an expected URL fails until
     * the player holds one.
     */
    private fun uri(activity: VideoPlayDetailsActivity) =
        activity.playManage?.player?.currentMediaItem?.localConfiguration?.uri?.toString()

    /** Accepts the tip, sits through the reward ad, and waits for the player to hold [episode]. */
    private fun watchAdFor(activity: VideoPlayDetailsActivity, episode: String) {
        awaitTip().findViewById<View>(R.id.sure)!!.performClick()
        // For episode 2-3 the expected file name is w1-2-3.mp4 under the site's video path.
        StubBackend.awaitMain { uri(activity) == "${server.baseUrl}site/video/w1-$episode.mp4" }
    }

    private fun click(activity: VideoPlayDetailsActivity, id: Int) = activity.findViewById<View>(id)!!.performClick()

    @Test
    fun withoutPlayPermissionThe510AnswerLeadsToThePermissionCheck() {
        // Restored in finally, so the refused-play switch does not outlive this test even when an
        // assertion fails.
        server.playAllowed = false
        try {
            val activity = start()
            // After oneAdResult is set, the play check must be false and no player must have been
            // created.
            StubBackend.awaitMain { activity.viewModel.oneAdResult.value != null }
            assertEquals(false, activity.viewModel.determineWhetherTheVideoCanBePlayedResult.value?.bool)
            assertNull(activity.playManage!!.player)
        } finally {
            server.playAllowed = true
        }
    }

    @Test
    fun episodesAreReadAndPlayWaitsForTheRewardAd() {
        // A lambda, so each call recounts the growing record list.
        val requests = { server.adRecords.count { it["triggerPoint"] == "cuigeng" && it["adBehavior"] == AdBehavior.AD_REQUEST.type } }
        val before = requests()
        val activity = open()
        assertEquals("山海长歌", activity.binding.titleTv.text.toString())
        assertEquals("更新至24集", activity.binding.typeTv.text.toString())
        // The demo page offers two sources.
        assertEquals(2, activity.binding.sourceRecyclerView.adapter!!.itemCount)
        // Ten numbered episodes and the "more" entry.
        assertEquals(11, activity.binding.levelRecyclerView.adapter!!.itemCount)
        StubBackend.awaitMain { activity.binding.recommendRecyclerView.adapter!!.itemCount > 0 }
        // No player exists before the reward ad: the gate holds playback back.
        assertNull(activity.playManage!!.player)

        watchAdFor(activity, "1-1")
        // The gate's reward ad is reported under its trigger, and so is the one the urge tip shows.
        StubBackend.awaitMain { requests() == before + 1 }
        click(activity, R.id.urge)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure)!!.performClick()
        StubBackend.awaitMain { requests() == before + 2 }
    }

    @Test
    fun aPageWithNoSourcesPlaysNothing() {
        // The site's search page for a word it lacks: read as details, it has no source.
        val activity = start("${server.baseUrl}site/search?wd=none")
        // Details still arrive for a page without sources. The test then idles so that any tip
        // would have appeared, and checks that none did.
        StubBackend.awaitMain { activity.videoDetailsData != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.videoDetailsData!!.sources.isEmpty())
        assertFalse(ShadowDialog.getLatestDialog() is TipDialog)
    }

    @Test
    fun closingThePlayTipLeavesWithoutPlaying() {
        val activity = open()
        // Closing the tip finishes the activity without ever creating a player.
        awaitTip().findViewById<View>(R.id.close)!!.performClick()
        assertTrue(activity.isFinishing)
        assertNull(activity.playManage!!.player)
    }

    @Test
    fun nextPreviousAndSourceSwitchPlayTheRightEpisode() {
        val activity = start()
        // next with nothing loaded must not queue an episode, so the first watch below still gets
        // 1-1.
        click(activity, R.id.next) // before the details arrive: nothing to play yet
        watchAdFor(activity, "1-1")
        click(activity, R.id.next)
        watchAdFor(activity, "1-2")
        click(activity, R.id.last)
        watchAdFor(activity, "1-1")
        click(activity, R.id.next)
        watchAdFor(activity, "1-2")

        shadowOf(Looper.getMainLooper()).idle()
        // Switching to the second source keeps the current episode number, so 1-2 becomes 2-2.
        activity.binding.sourceRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        watchAdFor(activity, "2-2")
        // On the first episode there is no previous one.
        click(activity, R.id.last)
        watchAdFor(activity, "2-1")
        // On 2-1, previous has nothing to go to, so no new tip is shown.
        click(activity, R.id.last)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse((ShadowDialog.getLatestDialog() as TipDialog).isShowing)

        // In fullscreen the episode dialog plays the picked episode.
        click(activity, R.id.fullScreen)
        click(activity, R.id.select)
        val episodes = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)!!
        shadowOf(Looper.getMainLooper()).idle()
        episodes.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        watchAdFor(activity, "2-3")
    }

    @Test
    fun aSourceLackingThePlayingEpisodeIsNotTaken() {
        val activity = open()
        watchAdFor(activity, "1-1")
        // Episode 24 from the "more" dialog: the second source ends at 23.
        fun RecyclerView.clickAt(position: Int) {
            // Scrolls first because findViewHolderForAdapterPosition only finds holders that are
            // laid out.
            scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        fun more(): android.app.Dialog {
            // Position 10 is the more entry that follows the ten numbered episodes.
            activity.binding.levelRecyclerView.clickAt(10)
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowDialog.getLatestDialog()
        }
        // Position 23 is episode 24.
        more().findViewById<RecyclerView>(R.id.levelRecyclerView)!!.clickAt(23)
        watchAdFor(activity, "1-24")

        activity.binding.sourceRecyclerView.clickAt(1)
        // The second source lacks episode 24, so picking it is refused with a toast and source 1
        // stays. Previous then plays 1-23 and not 2-23.
        more().findViewById<RecyclerView>(R.id.sourceRecyclerView)!!.clickAt(1)
        assertEquals("资源无法播放，请更换播放源。", ShadowToast.getTextOfLatestToast())
        click(activity, R.id.last)
        watchAdFor(activity, "1-23")
    }

    @Test
    fun favouriteAddThenRemove() {
        val activity = open()
        click(activity, R.id.collect_ll)
        // collect flips only after the server answers, so the wait covers the round trip.
        StubBackend.awaitMain { activity.videoDetailsData?.collect == true }
        // single fails on zero or duplicate favourites for this URL.
        assertEquals("山海长歌", server.favourites.single { it["sourceUrl"] == link }["sourceTitle"])

        click(activity, R.id.collect_ll)
        StubBackend.awaitMain { activity.videoDetailsData?.collect == false }
        assertTrue(server.favourites.none { it["sourceUrl"] == link })
    }

    @Test
    fun bulletCommentsAreDrawnAtTheirSecondAndASentOneIsPosted() {
        // One comment at 3 s falls in the first fetched window, and one at 40 s lies beyond it.
        server.danmu.add(mapOf("keyword" to "山海长歌", "time" to "3", "content" to "第三秒", "color" to "#ff0000", "userId" to "u0"))
        server.danmu.add(mapOf("keyword" to "山海长歌", "time" to "40", "content" to "第四十秒", "color" to "#00ff00", "userId" to "u0"))
        val activity = open()
        watchAdFor(activity, "1-1")
        StubBackend.awaitMain { activity.viewModel.searchForBulletCommentsResult.value != null }

        // Playback at a chosen second.
        var position = 0L
        // ForwardingPlayer delegates everything else to the real player, but reports playing at
        // whatever position drawnAt sets.
        activity.playManage!!.player = object : ForwardingPlayer(activity.playManage!!.player!!) {
            override fun isPlaying() = true
            override fun getCurrentPosition() = position
            override fun getContentPosition() = position
        }
        val danmaku = activity.findViewById<DanmakuView>(R.id.sv_danmaku)!!
        fun drawnAt(ms: Long): List<String> {
            position = ms
            // One second of looper time lets the danmaku view read the new position and draw.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            return danmaku.danmakus.map { it.text.toString() }
        }
        assertFalse(drawnAt(2000).contains("第三秒"))
        // There is one copy at 3 s and still one at 4 s, so a comment is added once rather than
        // again on every tick.
        assertEquals(1, drawnAt(3000).count { it == "第三秒" })
        assertEquals(1, drawnAt(4000).count { it == "第三秒" })

        // Reaching the end of the window fetches the next one.
        drawnAt(31000)
        StubBackend.awaitMain { activity.viewModel.searchForBulletCommentsResult.value?.any { it.time == "40" } == true }
        assertFalse(drawnAt(39000).contains("第四十秒"))
        assertTrue(drawnAt(40000).contains("第四十秒"))

        val edit = activity.findViewById<EditText>(R.id.danmu_edit)!!
        edit.setText("我也来了")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // The sent text is drawn locally at once, before the server has stored it.
        assertTrue(danmaku.danmakus.any { it.text == "我也来了" })
        StubBackend.awaitMain { server.danmu.any { it["content"] == "我也来了" } }
        val sent = server.danmu.single { it["content"] == "我也来了" }
        assertEquals("山海长歌", sent["keyword"])
        // The comment is sent with the current playback second, 40 from the last drawnAt, and the
        // default white colour.
        assertEquals("40", sent["time"])
        assertEquals("#ffffff", sent["color"])

        // The edit dialog, from the fullscreen field and from 发弹幕, sends the same way.
        for ((id, text) in listOf(R.id.danmu_edit to "对话框一", R.id.editTxt to "对话框二")) {
            click(activity, id)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.edit)!!.setText(text)
            dialog.findViewById<View>(R.id.send)!!.performClick()
            assertTrue(danmaku.danmakus.any { it.text == text })
            StubBackend.awaitMain { server.danmu.any { it["content"] == text } }
        }

        // The portrait settings dialog's bars reach the danmaku context.
        click(activity, R.id.danmu_set)
        val settings = ShadowDialog.getLatestDialog()
        // Expected mapping from the assertions below: line bar 50 gives 6 scrolling lines, alpha
        // 60 gives transparency 0.6, and speed 100 gives factor 0.6.
        settings.findViewById<IndicatorSeekBar>(R.id.seekBarLine)!!.setProgress(50f)
        settings.findViewById<IndicatorSeekBar>(R.id.seekBarAlpha)!!.setProgress(60f)
        settings.findViewById<IndicatorSeekBar>(R.id.seekBarSpeed)!!.setProgress(100f)
        val context = activity.danmakuContext!!
        assertEquals(6, context.maximumLines[BaseDanmaku.TYPE_SCROLL_RL])
        assertEquals(0.6f, context.transparency)
        assertEquals(0.6f, context.scrollSpeedFactor)
    }
}
