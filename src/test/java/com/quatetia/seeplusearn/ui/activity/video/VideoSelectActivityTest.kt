/*
 * Drives VideoSelectActivity in Robolectric against the StubBackend server that DramaStart.run()
 * leaves running. Each test opens the screen with a work name and a tab id, waits until the
 * backend's answers reach the main thread, then taps views and checks the result list, toasts,
 * dialogs and the next started intent. Results arrive asynchronously, so every check after a
 * request goes through StubBackend.awaitMain. The looper is idled before child views are read, so
 * the lists have been laid out by then.
 */
package com.quatetia.seeplusearn.ui.activity.video

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ui.adapter.video.HomeSelectAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** VideoSelectActivity as a work opens it: source sites for the work's name, a site's search, a result's details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoSelectActivityTest {
    // The ad SDK and system info as the start leaves them, so the screen's ad slots load.
    private val server = DramaStart.run()

    /**
     * setup() runs the activity through create, start and resume, so the search for the name is
     * already under way when this returns; "t0" is the tab id VideoFragmentTest sees a work pass.
     */
    private fun open(name: String): VideoSelectActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoSelectActivity::class.java)
            .putExtra("name", name).putExtra("id", "t0")
        return Robolectric.buildActivity(VideoSelectActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the adapter's data rather than the RecyclerView's children, so it changes as soon as
     * results are set, before any layout.
     */
    private fun results(activity: VideoSelectActivity) = (activity.binding.recyclerView.adapter as HomeSelectAdapter).list

    @Test
    fun listsSitesSearchesTheChosenOneAndOpensAResult() {
        val activity = open("山海长歌")
        StubBackend.awaitMain { results(activity).isNotEmpty() }
        shadowOf(getMainLooper()).idle()
        val sites = activity.binding.labelRecyclerView
        assertEquals(1, sites.childCount)
        assertEquals("演示影视", activity.binding.source.text.toString())
        assertEquals(listOf("山海长歌"), results(activity).map { it.name })

        // Another keyword searched on the chosen site.
        activity.binding.searchEt.setText("城市")
        // Tapping the site searches it with the edited keyword instead of the opening name, and
        // the site list is hidden afterwards.
        sites.getChildAt(0).performClick()
        StubBackend.awaitMain { results(activity).map { it.name } == listOf("城市灯火") }
        assertFalse(sites.isShown)

        // A result opens its details after the tip.
        shadowOf(getMainLooper()).idle()
        activity.binding.recyclerView.getChildAt(0).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.sure)!!.performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(results(activity)[0].detail_link, details.getStringExtra("detail_link"))
        assertEquals("城市灯火", details.getStringExtra("sourceTitle"))
        // The id and videoSource extras come from the result's site, not from the "t0" tab id the
        // screen was opened with.
        assertEquals("demo", details.getStringExtra("id"))
        assertEquals("演示", details.getStringExtra("videoSource"))
    }

    @Test
    fun aSearchBeforeTheSitesArriveWaitsForThemAndADollarInTheKeywordIsPlainText() {
        // An empty name starts no search, so both searches below are issued before the site list
        // has arrived.
        val activity = open("")
        // In a Kotlin literal "$1" is not a template, so the keyword really contains a dollar sign
        // and a digit; the search must still end in the toast awaited below.
        activity.binding.searchEt.setText("城市$1")
        activity.binding.search.performClick()
        activity.binding.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        StubBackend.awaitMain { ShadowToast.getTextOfLatestToast() == "该站点没有找到内容，换一个站点看看吧！" }
    }

    @Test
    fun aOneCharacterKeywordIsRefused() {
        val activity = open("山海长歌")
        StubBackend.awaitMain { results(activity).isNotEmpty() }
        // The spaces on both sides leave one character, which is refused with a toast before any
        // loading dialog opens.
        activity.binding.searchEt.setText(" 城 ")
        activity.binding.search.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals("请输入至少两个关键字", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.loadingDialog.isShowing)
    }

    @Test
    fun aShowRequestReachesTheBackendAfterTheReward() {
        val activity = open("山海长歌")
        StubBackend.awaitMain { results(activity).isNotEmpty() }
        activity.binding.qiufan.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.nameEt)!!.setText("银河之外")
        // Confirming the dialog is followed by a reward ad before the request goes out, so the
        // server's recorded showRequests are polled for the entered title before the success toast
        // is awaited.
        dialog.findViewById<TextView>(R.id.sure)!!.performClick()
        StubBackend.awaitMain { server.showRequests.any { it["title"] == "银河之外" } }
        StubBackend.awaitMain { ShadowToast.getTextOfLatestToast() == "求番成功，我们尽快为您找到此资源" }
    }
}
