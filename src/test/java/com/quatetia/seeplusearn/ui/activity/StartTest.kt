/*
 * End-to-end Robolectric tests of the app launched through AppStart against a StubBackend server
 * on the configured base_url. Each test starts from launch and moves through MainActivity's bottom
 * navigation with select. It checks both the UI and what the server recorded: users, ad records,
 * app records and error logs. interstitialConfig and loginAllowed are changed by single tests and
 * restored in reset, together with the cached system info, so later tests see the defaults. Ad
 * records are compared only past a mark taken before the action, because earlier steps also append
 * to that list.
 */
package com.quatetia.seeplusearn.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.fragment.app.Fragment
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.data.model.remote.user.UserInfoData
import com.quatetia.seeplusearn.ui.activity.AppStart.launch
import com.quatetia.seeplusearn.ui.adapter.HistoryRecordAdapter
import com.quatetia.seeplusearn.ui.activity.AppStart.texts
import com.quatetia.seeplusearn.ui.activity.AppStart.waitUntil
import com.quatetia.seeplusearn.ui.fragment.HomeFragment
import com.quatetia.seeplusearn.ui.fragment.MineFragment
import com.quatetia.seeplusearn.ui.fragment.TheaterFragment
import com.quatetia.seeplusearn.ui.fragment.VideoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubBackend
import java.time.Duration
import kotlin.concurrent.thread

/** The app started from its launcher entry, as a phone starts it, on the backend and SDK stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started per test instance from the app's own base_url string, so the app's requests reach
     * this server.
     */
    private val server = StubBackend.start(app.getString(R.string.base_url))

    /**
     * Kept so that reset can put back the server's starting config after a test replaces it.
     */
    private val interstitialConfig = server.interstitialConfig

    @After
    fun reset() {
        server.interstitialConfig = interstitialConfig
        server.loginAllowed = true
        AppDataManager.setSystemInfoData(null)
    }

    private fun startMain(): MainActivity = launch() as MainActivity

    /**
     * Setting selectedItemId does not show the fragment at once, so the wait makes sure a visible
     * F exists before it is fetched. reified lets the is-F checks run inside the inline body.
     */
    private inline fun <reified F : Fragment> MainActivity.select(item: Int): F {
        binding.bottomNavigation.selectedItemId = item
        waitUntil { supportFragmentManager.fragments.any { it is F && it.isVisible } }
        return supportFragmentManager.fragments.first { it is F } as F
    }

    /**
     * Records before mark belong to earlier steps. With 5 records at the mark, only the sixth
     * record onward is filtered by trigger.
     */
    private fun adRecordsSince(mark: Int, trigger: String) =
        server.adRecords.drop(mark).filter { it["triggerPoint"] == trigger }

    @Test
    fun startReachesMainWithTheFeedUserAndSystemInfoAndReportsTheSplashAd() {
        val mark = server.adRecords.size
        val main = startMain()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        // The wait ends once some home text contains the asserted character, meaning the feed data
        // has been bound.
        waitUntil { texts(home.requireView()).any { it.contains("集") } }

        val user = server.users.values.first { it.id == App.instance.userInfo.id }
        assertEquals(user.nickname, App.instance.userInfo.nickname)
        assertEquals("10001", AppDataManager.getSystemInfoData()?.system?.qq)
        assertEquals(true, App.csjSdkInitViewModel.adInitResult.value)
        assertEquals(true, App.csjSdkInitViewModel.djxInitResult.value)
        val splash = adRecordsSince(mark, "loadSplash").map { it["adBehavior"] }
        // The splash trigger must have reported behaviours 1, 2 and 4. containsAll ignores order
        // and repeats, and the list itself is the failure message.
        assertTrue(splash.toString(), splash.containsAll(listOf("1", "2", "4")))
        assertTrue(server.appRecords.any { it["userId"] == user.id })
    }

    @Test
    fun failedLoginShowsErrorActivityWhoseButtonCopiesTheServiceQq() {
        server.loginAllowed = false
        // With login refused, launch ends on ErrorActivity, and the cast fails if MainActivity
        // opened instead.
        val error = launch() as ErrorActivity
        // The button copies the qq from the stored system info, so the click waits until that has
        // been saved.
        waitUntil { AppDataManager.getSystemInfoData() != null }
        error.binding.button.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("10001", clipboard.primaryClip?.getItemAt(0)?.text?.toString())
    }

    @Test
    fun theaterEntryOpensTheaterActivityAndVideoTabAsksAnInterstitial() {
        val main = startMain()
        val theater = main.select<TheaterFragment>(R.id.navigation_theater)
        theater.binding.tvSearch.performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so the search click must be
        // the last activity start before this read.
        assertEquals(TheaterActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        val mark = server.adRecords.size
        val video = main.select<VideoFragment>(R.id.navigation_video)
        // The pager having items shows that the tab loaded. A request record (behaviour 1) under
        // videoInters is then awaited.
        waitUntil { (video.binding.viewPager.adapter?.itemCount ?: 0) > 0 }
        waitUntil { adRecordsSince(mark, "videoInters").any { it["adBehavior"] == "1" } }
    }

    @Test
    fun mineShowsTheFetchedProfileAndRecentHistoryAndOpensRecordsAndTheServicePage() {
        val main = startMain()
        // Clearing the cached user means the id wait below only passes once the Mine tab has
        // fetched the profile again.
        App.instance.userInfo = UserInfoData()
        // A drama watched before the tab is first opened.
        val drama = DramaStart.dramas(DramaStart.categories().first()).first()
        // DJXDetailActivity reads its drama from this static field, and opening it puts the drama
        // into DJX history before Mine is first shown.
        DJXDetailActivity.outerDrama = drama
        Robolectric.buildActivity(DJXDetailActivity::class.java).setup()
        val mine = main.select<MineFragment>(R.id.navigation_mine)
        waitUntil { App.instance.userInfo.id.isNotEmpty() }
        val user = server.users.values.first { it.id == App.instance.userInfo.id }
        assertEquals(user.nickname, mine.binding.tvNickname.text.toString())
        val history = mine.binding.rvHistoryRecord.adapter as HistoryRecordAdapter
        waitUntil { history.itemCount > 0 }
        // The drama just watched must head the history list.
        assertEquals(drama.id, history.currentList.first().id)

        mine.binding.llHistoryRecord.performClick()
        // Each entry opens the records screen with a type extra: 0 for history and 1 for
        // favourites. -1 would mean the extra was absent.
        assertEquals(0, shadowOf(main).nextStartedActivity.getIntExtra("type", -1))
        mine.binding.llMyCollect.performClick()
        assertEquals(1, shadowOf(main).nextStartedActivity.getIntExtra("type", -1))
        mine.binding.llCustomer.performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        assertEquals(AppDataManager.getSystemInfoData()?.complaintConfig?.serviceUrl, web.getStringExtra("url"))
    }

    @Test
    fun recreatedMainShowsOnlyItsHomeTab() {
        startMain()
        // A second MainActivity is built directly. Selecting Mine gives the recreate a non-home
        // state to drop.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().select<MineFragment>(R.id.navigation_mine)
        val main = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = main.supportFragmentManager.fragments
        // After recreate there is exactly one HomeFragment, so restored fragments must not add a
        // second copy. Only home is visible and selected.
        assertEquals(1, fragments.count { it is HomeFragment })
        assertEquals(listOf(HomeFragment::class.java), fragments.filter { it.isVisible }.map { it.javaClass })
        assertEquals(R.id.navigation_home, main.binding.bottomNavigation.selectedItemId)
    }

    @Test
    fun theTimedInterstitialFiresFromMainActivitysStart() {
        // A 30-second global timer: idling 31 seconds of main-looper time crosses one interval.
        server.interstitialConfig = mapOf("globalMode" to true, "globalEnable" to true, "intervalSeconds" to 30)
        startMain()
        val mark = server.adRecords.size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        waitUntil { adRecordsSince(mark, "globalTime").isNotEmpty() }
    }

    @Test
    fun anUncaughtErrorUploadsItsLog() {
        startMain()
        // Thrown on its own thread, so the error reaches the default uncaught-exception handler
        // rather than the test thread.
        val failing = thread { throw IllegalStateException("boom-crash") }
        waitUntil { !failing.isAlive }
        waitUntil { server.errorLogs.any { it["errorLogs"]?.contains("boom-crash") == true } }
    }

    @Test
    fun twoBackPressesWithinTwoSecondsRecordTheCloseBeforeTheExit() {
        val main = startMain()
        // Read before the back presses, because the server's close record is matched by this id.
        val userId = App.instance.userInfo.id
        // For each exit asked: had the backend already answered the close record then?
        val exits = mutableListOf<Boolean>()
        // exitProcess would end the test JVM: the exit is refused and noted instead.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) {
                // An exit counts as true only for status 0 with closeAppResult already set,
                // meaning the close record was answered before the exit.
                exits += status == 0 && main.viewModel.closeAppResult.value != null
                throw SecurityException("exit $status")
            }
        })
        val mainThread = Thread.currentThread()
        val handler = mainThread.uncaughtExceptionHandler
        // A handler that swallows everything keeps the SecurityException from a refused exit on
        // the main thread from failing the test.
        mainThread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, _ -> }
        try {
            main.onBackPressedDispatcher.onBackPressed()
            // The first press only opens the two-second window: there is no exit, and the activity
            // keeps running.
            assertTrue(exits.isEmpty() && !main.isFinishing)
            // The refused exit may throw from here when the close is answered at once.
            runCatching { main.onBackPressedDispatcher.onBackPressed() }
            waitUntil { exits.isNotEmpty() }
        } finally {
            // Restored in finally, so a failed assertion does not leave exits blocked or
            // main-thread errors muted for later tests.
            System.setSecurityManager(null)
            mainThread.uncaughtExceptionHandler = handler
        }
        // There is exactly one exit, and it came after the close was answered.
        assertEquals(listOf(true), exits)
        assertTrue(main.isFinishing)
        assertTrue(server.appRecords.any { it["userId"] == userId && it["closeAt"] != null })
    }
}
