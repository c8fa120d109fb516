package com.quatetia.seeplusearn.viewmodel.video

import org.robolectric.RobolectricTestRunner
import com.quatetia.seeplusearn.common.utils.StringUtils
import com.quatetia.seeplusearn.data.model.remote.video.VideoDetailsData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubBackend

/**
 * The video jobs as the search and play screens drive their view models: source sites, a site's search
 * page read by the backend, the details page read into sources and episodes, an episode page read into a
 * play URL; bullet comments by window; favourites add then delete.
 */
@RunWith(RobolectricTestRunner::class)
class VideoSourceFlowTest {
    private val server = StubBackend.forApp()

    /** Search "山海" on the first site and open the details of the first result. */
    private fun loadDetails(play: VideoPlayDetailsViewModel): Pair<String, VideoDetailsData> {
        val select = VideoSelectViewModel()
        select.sourceSiteList("w1", "山海")
        StubBackend.awaitMain { select.sourceSiteResult.value != null }
        val site = select.sourceSiteResult.value!![0]
        select.getHtml(site.searchUrl!!.replace("#\\{title\\}".toRegex(), "山海"))
        StubBackend.awaitMain { select.htmlResult.value != null }
        select.appSource(StringUtils.compressHtml(select.htmlResult.value!!), "山海", site.id!!)
        StubBackend.awaitMain { select.searchListResult.value != null }
        val hit = select.searchListResult.value!!.results.single()
        assertEquals("山海长歌", hit.name)

        play.getHtml(hit.detail_link!!)
        StubBackend.awaitMain { play.htmlResult.value != null }
        play.searchEpisodes(StringUtils.compressHtml(play.htmlResult.value!!)!!, site.id!!, hit.detail_link!!, site.title!!)
        StubBackend.awaitMain { play.searchEpisodesResult.value != null }
        return site.id!! to play.searchEpisodesResult.value!!
    }

    @Test
    fun searchEpisodesAndPlayUrlComeFromUploadedPages() {
        val play = VideoPlayDetailsViewModel()
        val (siteId, details) = loadDetails(play)
        assertEquals("山海长歌", details.name)
        assertEquals("更新至24集", details.info?.update_status)
        assertEquals(2, details.sources.size)
        assertEquals(24, details.sources[0].episodes.size)
        assertEquals("1", details.sources[0].episodes[0].number)

        val episodeUrl = details.sources[1].episodes[2].url!!
        val detailsHtml = play.htmlResult.value
        play.getHtml(episodeUrl)
        StubBackend.awaitMain { play.htmlResult.value != detailsHtml }
        play.searchPlay(StringUtils.compressHtml(play.htmlResult.value!!)!!, siteId, episodeUrl)
        StubBackend.awaitMain { play.searchPlayResult.value != null }
        val playUrl = play.searchPlayResult.value!!
        assertTrue(playUrl, playUrl.startsWith(server.baseUrl) && playUrl.endsWith("w1-2-3.mp4"))
        assertTrue(java.net.URL(playUrl).readBytes().isNotEmpty())

        // Without play permission the backend answers 510, and the permission check says no.
        server.playAllowed = false
        try {
            play.searchPlay(StringUtils.compressHtml(play.htmlResult.value!!)!!, siteId, episodeUrl)
            StubBackend.awaitMain { play.apiException.value != null }
            assertEquals(510, play.apiException.value!!.code)
            play.determineWhetherTheVideoCanBePlayed()
            StubBackend.awaitMain { play.determineWhetherTheVideoCanBePlayedResult.value != null }
            assertFalse(play.determineWhetherTheVideoCanBePlayedResult.value!!.bool!!)
        } finally {
            server.playAllowed = true
        }
    }

    @Test
    fun bulletCommentsComeBackForTheirWindow() {
        val play = VideoPlayDetailsViewModel()
        play.sendBulletComments("雾港谜案", "12", "开头好看", "#ffffff")
        StubBackend.awaitMain { play.sendBulletCommentsResult.value == true }
        play.sendBulletComments("雾港谜案", "45", "后面更好", "#ff0000")
        play.sendBulletComments("城市灯火", "20", "别的剧", "#ffffff")
        StubBackend.awaitMain { server.danmu.size >= 3 }

        play.searchForBulletComments("雾港谜案", 0, 30)
        StubBackend.awaitMain { play.searchForBulletCommentsResult.value != null }
        val first = play.searchForBulletCommentsResult.value!!
        assertEquals(listOf("12"), first.map { it.time })
        assertEquals("开头好看", first[0].list!![0].content)
        assertTrue(first[0].list!![0].my)

        play.searchForBulletComments("雾港谜案", 30, 60)
        StubBackend.awaitMain { play.searchForBulletCommentsResult.value != first }
        val second = play.searchForBulletCommentsResult.value!!
        assertEquals(listOf("45"), second.map { it.time })
        assertEquals("#ff0000", second[0].list!![0].color)
    }

    @Test
    fun favouriteAddThenDelete() {
        val play = VideoPlayDetailsViewModel()
        val link = "${server.baseUrl}site/detail/w3"
        play.addCollect("demo", link, "雾港谜案", "", "0", "更新至12集")
        StubBackend.awaitMain { play.addCollectResult.value != null }
        assertTrue(play.addCollectResult.value!!)
        assertEquals("雾港谜案", server.favourites.single { it["sourceUrl"] == link }["sourceTitle"])

        play.deleteFavorites(link)
        StubBackend.awaitMain { play.deleteFavoritesResult.value != null }
        assertTrue(play.deleteFavoritesResult.value!!)
        assertTrue(server.favourites.none { it["sourceUrl"] == link })
    }
}
