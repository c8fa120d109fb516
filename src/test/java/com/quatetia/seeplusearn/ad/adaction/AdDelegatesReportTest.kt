/*
 * Drives the banner and reward state delegates by hand and checks the ad records that the stub
 * backend receives. Before each test the system info is loaded from the backend and its ad part is
 * put into Config, which is where the delegates take their slot ids from. Records are picked by
 * trigger point, and each test checks the set of behaviours first and then the shared ids through
 * assertOneAd. Behaviours are compared as sorted lists, so only which records arrive is checked,
 * not the order in which they arrive.
 */
package com.quatetia.seeplusearn.ad.adaction

import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.AdBehavior
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.Config
import com.quatetia.seeplusearn.common.enum_.AdType
import com.quatetia.seeplusearn.viewmodel.ErrorViewModel
import com.zx.ad.AdEcpmInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubBackend

/** The ad delegates report each step of an ad to the backend with its label, slot, trigger and ids. */
@RunWith(RobolectricTestRunner::class)
class AdDelegatesReportTest {
    private val server = StubBackend.forApp()

    /** The ad ids come from the backend's system info, as the start flow sets them. */
    @Before
    fun adIds() {
        val vm = ErrorViewModel()
        vm.loadingInitialSystemInfo()
        // Waits for the system info on the main looper; the two !! operators make a missing answer
        // or a missing ad part fail the setup at once.
        StubBackend.awaitMain { vm.systemInfoResult.value != null }
        Config.setAdConfig(vm.systemInfoResult.value!!.ad!!)
    }

    private fun recordsOf(trigger: String, count: Int): List<Map<String, String>> {
        // Waits until at least count records with this trigger have arrived, then returns all of
        // them, so any extra record for the trigger is checked as well.
        StubBackend.awaitMain { server.adRecords.count { it["triggerPoint"] == trigger } >= count }
        return server.adRecords.filter { it["triggerPoint"] == trigger }
    }

    /**
     * One ad's records share its unique id, group and the app's package; the request names the slot from
     * Config and the ad type; the later steps carry one request id (the delegate's own when the SDK has none).
     */
    private fun assertOneAd(records: List<Map<String, String>>, slot: String, type: AdType) {
        assertEquals(1, records.map { it["adUniqueId"] }.distinct().size)
        assertEquals(1, records.map { it["groupId"] }.distinct().size)
        records.forEach { assertEquals(App.instance.packageName, it["packageName"]) }
        val request = records.single { it["adBehavior"] == AdBehavior.AD_REQUEST.type }
        assertEquals(slot, request["placementId"])
        assertEquals(type.code.toString(), request["adType"])
        // Everything except the request record. The identity check !== removes only that one
        // record, even if another record had equal contents.
        val later = records.filter { it !== request }.map { it["requestId"] }.distinct()
        assertEquals(1, later.size)
        assertTrue(later[0]!!.isNotEmpty())
    }

    @Test
    fun bannerReportsRequestShowClickClose() {
        val trigger = AdTrigger.MINE_BOTTOM.value
        // Built as an anonymous object with the shared ads view model and the trigger under test.
        val delegate = object : BannerAdStateDelegate(App.adsViewModel, trigger) {}
        delegate.onAdRequest()
        delegate.onAdShow(AdEcpmInfo(), "t1")
        delegate.onAdClick(AdEcpmInfo(), "t1")
        delegate.onAdClose(AdEcpmInfo(), "t1")

        val records = recordsOf(trigger, 4)
        // Four steps give four records: request, show, click and close.
        assertEquals(
            listOf(AdBehavior.AD_REQUEST, AdBehavior.AD_SHOW, AdBehavior.AD_CLOSE, AdBehavior.AD_CLICK).map { it.type }.sorted(),
            records.mapNotNull { it["adBehavior"] }.sorted()
        )
        assertOneAd(records, "stub-banner", AdType.BANNER)
    }

    @Test
    fun rewardCloseWithoutRewardIsSkipAndWithRewardIsClose() {
        val skipped = object : RewardAdStateDelegate(App.adsViewModel, AdTrigger.QIUFAN.value) {}
        skipped.onAdRequest()
        skipped.onSkippedVideo(AdEcpmInfo(), "t2")
        skipped.onAdClose(AdEcpmInfo(), "t2")
        // Skipping and then closing without a reward gives only request and skip, two records in
        // all; the close adds no record of its own.
        val skipRecords = recordsOf(AdTrigger.QIUFAN.value, 2)
        assertEquals(listOf(AdBehavior.AD_REQUEST.type, AdBehavior.AD_SKIP.type), skipRecords.mapNotNull { it["adBehavior"] }.sorted())
        assertOneAd(skipRecords, "stub-reward", AdType.REWARDED)

        val trigger = AdTrigger.DJX_DETAIL_REWARDED.value
        val watched = object : RewardAdStateDelegate(App.adsViewModel, trigger) {}
        watched.onAdRequest()
        watched.onAdVideoBarClick(AdEcpmInfo(), "t3")
        watched.onRewardArrived(AdEcpmInfo(), "t3", true, 0, null)
        watched.onAdClose(AdEcpmInfo(), "t3")
        // After the reward has arrived, the close is recorded as a close and the bar click as a
        // click, giving three records; the reward itself adds none and no skip appears.
        val records = recordsOf(trigger, 3)
        assertEquals(
            listOf(AdBehavior.AD_REQUEST, AdBehavior.AD_CLOSE, AdBehavior.AD_CLICK).map { it.type }.sorted(),
            records.mapNotNull { it["adBehavior"] }.sorted()
        )
        assertOneAd(records, "stub-reward", AdType.REWARDED)
    }
}
