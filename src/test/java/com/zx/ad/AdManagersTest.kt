/*
 * Exercises the com.zx.ad managers inside a plain Activity whose content is a FrameLayout. Each
 * test builds a manager, then runs the main looper so the ad SDK's posted load and show callbacks
 * fire. It checks both the views added to the container and the callback sequence written to
 * events. The reward, interstitial and single-feed managers are singletons shared by every test,
 * so tests call clear() first or build on state left by earlier steps. The banner, feed and splash
 * managers are built fresh each time.
 */
package com.zx.ad

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zx.ad.banner.BannerAdShowListener
import com.zx.ad.banner.BannerManager
import com.zx.ad.feed.FeedAdManamger
import com.zx.ad.feed.FeedAdShowListener
import com.zx.ad.feed.SingleFeedAdManamger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The ad managers of com.zx.ad on the stand-in ad SDK, hosted by a plain Activity.
 */
@RunWith(RobolectricTestRunner::class)
class AdManagersTest {

    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    /**
     * Callbacks append short strings here, such as "show:" plus the placement id; JUnit makes a
     * new instance per test, so each test starts with it empty.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        // The ids the backend stand-in gives: the singleton managers keep the first id they read.
        ADManager.mSdkConfig = SdkConfig("stub-app", "stub-reward", "stub-inters", "stub-feed", "stub-banner", "stub-splash", "")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    /**
     * Runs everything already posted to the main looper without moving its clock, which is where
     * loads and shows are delivered; timed steps need idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private inner class RewardListener : RewardAdManager.RewardADShowListenerAbs() {
        override fun onError() {
            events += "error"
        }

        override fun onAdShow(adEcpmInfo: AdEcpmInfo, gromoreRequestId: String) {
            events += "show:${adEcpmInfo.placementId}"
        }

        override fun onRewardArrived(adEcpmInfo: AdEcpmInfo, gromoreRequestId: String, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
            events += "arrived:$isRewardValid"
        }

        override fun onAdClose(adEcpmInfo: AdEcpmInfo, gromoreRequestId: String) {
            // Logs the request id so a later close can be told apart from an earlier one.
            events += "close:${adEcpmInfo.requestId}"
        }
    }

    private inner class FeedListener : FeedAdShowListener {
        override fun onAdShow(adEcpmInfo: AdEcpmInfo, requestId: String?) {
            events += "show:${adEcpmInfo.placementId}"
        }

        override fun onAdClick(adEcpmInfo: AdEcpmInfo, requestId: String?) {}

        override fun onClose(adEcpmInfo: AdEcpmInfo, requestId: String?) {
            events += "close"
        }
    }

    @Test
    fun rewardAdShowsTellsShowRewardCloseThenNextAdIsReady() {
        val manager = RewardAdManager.getInstance()
        // The instance is shared across tests, so it is cleared before this test's own load.
        manager.clear()
        manager.load(activity)
        idle()

        assertTrue(manager.show(activity, RewardListener()))
        idle()

        // One show gives exactly three events: shown with the reward placement id, reward arrived
        // as valid, and a close carrying a non-empty request id.
        assertEquals(3, events.size)
        assertEquals(listOf("show:stub-reward", "arrived:true"), events.take(2))
        val firstClose = events[2]
        assertTrue(firstClose.startsWith("close:") && firstClose.length > "close:".length)
        // The close requested the next ad, so the next show plays at once, with a new request id.
        assertTrue(manager.show(activity, RewardListener()))
        idle()
        assertNotEquals(firstClose, events.last())
    }

    @Test
    fun rewardShowBeforeReadyLoadsAndShowsOnceFromCache() {
        val manager = RewardAdManager.getInstance()
        manager.clear()

        // With nothing loaded, show returns false and reports error at once, yet the ad loaded in
        // response is still shown once when the looper runs.
        assertFalse(manager.show(activity, RewardListener()))
        assertEquals(listOf("error"), events)
        idle()

        // Shown once from the cache callback; the ad loaded after its close is only kept.
        assertEquals(1, events.count { it.startsWith("show:") })
        assertEquals(1, events.count { it.startsWith("close:") })
    }

    @Test
    fun splashRendersIntoContainerAndClosesAfterCountDown() {
        // An empty id and 0 are passed, yet the render event carries the configured splash
        // placement id and the ad becomes the container's only child.
        SplashAdManager("", 0).show(activity, container, object : SplashAdManager.SplashADLoadStatusListener {
            override fun showSuccess(ads: AdEcpmInfo) {
                events += "render:${ads.placementId}"
            }

            override fun showFail(msg: String?) {
                events += "showFail"
            }

            override fun loadSuccess(ads: AdEcpmInfo) {
                events += "load"
            }

            override fun loadFail(msg: String?) {
                events += "loadFail"
            }

            override fun clickAd(ads: AdEcpmInfo) {}

            override fun adClose(type: Int, ads: AdEcpmInfo) {
                events += "close:$type"
            }
        })
        idle()
        assertEquals(1, container.childCount)
        assertEquals(listOf("load", "render:stub-splash"), events)

        // Advancing the looper clock five seconds lets the splash countdown run out, so the last
        // event is a close with the countdown type.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("close:${SplashAdManager.AD_CLOSE_TYPE_COUNT_DOWN_OVER}", events.last())
    }

    @Test
    fun bannerGoesIntoItsContainerOrIntoTheActivityContent() {
        val listener = object : BannerAdShowListener {
            override fun onAdShow(adEcpmInfo: AdEcpmInfo, requestId: String?) {
                events += "show:${adEcpmInfo.placementId}"
            }

            override fun onAdClick(adEcpmInfo: AdEcpmInfo, requestId: String?) {}

            override fun onAdClose(adEcpmInfo: AdEcpmInfo, requestId: String?) {}
        }
        BannerManager(activity, container, listener)
        idle()
        // The manager puts a LinearLayout into the given container and the ad view inside it, so
        // the ad sits one level down.
        assertEquals(1, (container.getChildAt(0) as LinearLayout).childCount)
        assertEquals(listOf("show:stub-banner"), events)

        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val before = content.childCount
        // Without a container the same wrapper is appended to the activity's content view, after
        // the children it already had.
        BannerManager(activity, listener)
        idle()
        assertEquals(before + 1, content.childCount)
        assertEquals(1, (content.getChildAt(before) as LinearLayout).childCount)
        assertEquals(2, events.size)
    }

    @Test
    fun bannerDestroyedBeforeItsLoadArrivesShowsNothing() {
        val manager = BannerManager(activity, container, object : BannerAdShowListener {
            override fun onAdShow(adEcpmInfo: AdEcpmInfo, requestId: String?) {
                events += "show"
            }

            override fun onAdClick(adEcpmInfo: AdEcpmInfo, requestId: String?) {}

            override fun onAdClose(adEcpmInfo: AdEcpmInfo, requestId: String?) {}
        })
        // Destroyed before idle delivers the load: the wrapper was already added, but it stays
        // empty and no show is reported.
        manager.destory()
        idle()
        assertEquals(0, (container.getChildAt(0) as LinearLayout).childCount)
        assertTrue(events.isEmpty())
    }

    @Test
    fun feedAdManagerRendersTheLoadedAd() {
        FeedAdManamger(activity, container, FeedListener())
        idle()
        assertEquals(1, container.childCount)
        assertEquals(listOf("show:stub-feed"), events)
    }

    @Test
    fun feedAdCloseButtonRemovesTheAdAndTellsClose() {
        FeedAdManamger(activity, container, FeedListener())
        idle()
        val found = ArrayList<View>()
        // The close control is found by its "×" text; exactly one must exist, and tapping it
        // removes the ad from the container.
        container.findViewsWithText(found, "×", View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        assertEquals(0, container.childCount)
        assertEquals(listOf("show:stub-feed", "close"), events)
    }

    @Test
    fun singleFeedShowsAfterLoadThenFromItsCache() {
        val manager = SingleFeedAdManamger.getInstance()
        manager.showSingleAd(activity, container, FeedListener())
        idle()
        assertEquals(1, container.childCount)
        assertEquals(listOf("show:stub-feed"), events)

        // The show preloaded the next ad, so another container gets it at once.
        val second = FrameLayout(activity)
        container.addView(second)
        // No idle here: the ad preloaded by the first show is placed synchronously.
        manager.showSingleAd(activity, second, FeedListener())
        assertEquals(1, second.childCount)
        assertEquals(2, events.size)

        // A destroyed ad is not shown again: the next show loads a new one.
        manager.destroyAd()
        val third = FrameLayout(activity)
        container.addView(third)
        manager.showSingleAd(activity, third, FeedListener())
        assertEquals(0, third.childCount)
        idle()
        assertEquals(1, third.childCount)
    }

    @Test
    fun singleFeedClickAndCloseReportTheShownAdNotThePreloadedOne() {
        val reports = mutableListOf<String?>()
        SingleFeedAdManamger.getInstance().showSingleAd(activity, container, object : FeedAdShowListener {
            override fun onAdShow(adEcpmInfo: AdEcpmInfo, requestId: String?) {
                reports += requestId
            }

            override fun onAdClick(adEcpmInfo: AdEcpmInfo, requestId: String?) {
                reports += requestId
            }

            override fun onClose(adEcpmInfo: AdEcpmInfo, requestId: String?) {
                reports += requestId
            }
        })
        idle() // the show has preloaded the next ad by now

        container.getChildAt(0).performClick()
        val found = ArrayList<View>()
        container.findViewsWithText(found, "×", View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        // Show, click and close each report one request id, and all three are the same, so none of
        // them came from the preloaded ad.
        assertEquals(3, reports.size)
        assertEquals(1, reports.toSet().size)
    }

    @Test
    fun interstitialIsShownAndClosed() {
        val manager = InterstitialAdManager.getInstance()
        manager.clear()
        // No load is made first; show alone leads to the show and close events after one idle.
        manager.show(activity, object : InterstitialAdManager.InterstitialAdListenerAbs() {
            override fun onAdShow(adEcpmInfo: AdEcpmInfo, gromoreRequestId: String?) {
                events += "show:${adEcpmInfo.placementId}"
            }

            override fun onAdClose(adEcpmInfo: AdEcpmInfo, gromoreRequestId: String?) {
                events += "close"
            }
        })
        idle()
        assertEquals(listOf("show:stub-inters", "close"), events)
    }

    @Test
    fun unsetSdkConfigFallsBackToEmptyIds() {
        // With no config every id reads as empty, so the slot id is empty and the show event has
        // nothing after the colon.
        ADManager.mSdkConfig = null
        val manager = FeedAdManamger(activity, container, FeedListener())
        idle()
        assertEquals("", manager.adEcpmInfo.slotId)
        assertEquals(listOf("show:"), events)
    }

    @Test
    fun nullEcpmInfoConvertsToAnEmptyRecord() {
        // A null input still yields a record, with empty strings rather than nulls.
        val info = AdEcpmInfo.convertNativeAdEcpmInfo(null)
        assertEquals("", info.requestId)
        assertEquals("", info.placementId)
    }
}
