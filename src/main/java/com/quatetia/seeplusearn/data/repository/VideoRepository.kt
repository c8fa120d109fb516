/*
 * Video features: home, filters, recommendations, bullet comments, favourites, play records and
 * page parsing. Parsing takes three steps. First, fetchHtml gets a site page on the IO dispatcher,
 * because ApiClient.fetchHtml blocks. Next, the caller gzips the page. Then appSource,
 * searchEpisodes or searchPlay uploads the bytes as an octet-stream body for the backend to parse.
 * All other calls are Retrofit suspend functions. Every result passes through result, so a non-200
 * code throws ApiException.
 */
package com.quatetia.seeplusearn.data.repository

import com.quatetia.seeplusearn.data.api.ApiClient
import com.quatetia.seeplusearn.data.model.remote.video.DanMuListData
import com.quatetia.seeplusearn.data.model.remote.video.HomeData
import com.quatetia.seeplusearn.data.model.remote.video.HtmlData
import com.quatetia.seeplusearn.data.model.remote.video.OneAdData
import com.quatetia.seeplusearn.data.model.remote.video.RecommentListData
import com.quatetia.seeplusearn.data.model.remote.video.SelectLabelListData
import com.quatetia.seeplusearn.data.model.remote.video.SelectPageData
import com.quatetia.seeplusearn.data.model.remote.video.SourceListData
import com.quatetia.seeplusearn.data.model.remote.video.UserPlayPermissionData
import com.quatetia.seeplusearn.data.model.remote.video.VideoDetailsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds no state of its own; every call reads the shared service.
 */
class VideoRepository {
    /**
     * A getter, so ApiClient.service is read on each call and built on first use.
     */
    private val api get() = ApiClient.service

    /** 压缩后的网页正文（StringUtils.compressHtml 的结果） */
    private fun ByteArray.asBody(): RequestBody = toRequestBody("application/octet-stream".toMediaType())

    /**
     * Returns a list of random recommendations.
     */
    suspend fun randomRecommendation(): List<RecommentListData> = api.recommend().result()

    /**
     * All four values go in the body as strings, and color is passed through unchanged.
     */
    suspend fun sendBulletComments(keyword: String, time: String, content: String, color: String): Boolean =
        api.sendDanmu(mapOf("keyword" to keyword, "time" to time, "content" to content, "color" to color)).result()

    /**
     * Sends the url as the only body key.
     */
    suspend fun buyVideos(url: String): Boolean = api.buyVideo(mapOf("url" to url)).result()

    /** 某片名在 [openTime, closeTime) 秒内的弹幕 */
    suspend fun searchForBulletComments(keyword: String, openTime: Int, closeTime: Int): List<DanMuListData> =
        api.danmu(keyword, openTime, closeTime).result()

    suspend fun determineWhetherTheVideoCanBePlayed(): UserPlayPermissionData = api.playPermission().result()

    suspend fun oneAd(): OneAdData = api.oneAd().result()

    /**
     * The six values go as one body map whose keys are the parameter names.
     */
    suspend fun addCollect(
        sourceId: String, sourceUrl: String, sourceTitle: String, sourceImg: String,
        sourceIndex: String, sourceEisodese: String,
    ): Boolean = api.addCollect(
        mapOf(
            "sourceId" to sourceId, "sourceUrl" to sourceUrl, "sourceTitle" to sourceTitle,
            "sourceImg" to sourceImg, "sourceIndex" to sourceIndex, "sourceEisodese" to sourceEisodese,
        )
    ).result()

    /**
     * Removes a favourite by sourceUrl alone.
     */
    suspend fun deleteFavorites(sourceUrl: String): Boolean =
        api.deleteCollect(mapOf("sourceUrl" to sourceUrl)).result()

    /** 开始播放，返回播放记录 ID */
    suspend fun openPlay(): String = api.openPlay().result()

    /**
     * recordsId is the ID that openPlay returned, and the other fields match the favourite fields.
     */
    suspend fun endPlay(
        recordsId: String, sourceTitle: String, sourceId: String, sourceUrl: String,
        sourceImg: String, sourceIndex: String, sourceEisodese: String,
    ): Boolean = api.endPlay(
        mapOf(
            "recordsId" to recordsId, "sourceTitle" to sourceTitle, "sourceId" to sourceId,
            "sourceUrl" to sourceUrl, "sourceImg" to sourceImg, "sourceIndex" to sourceIndex,
            "sourceEisodese" to sourceEisodese,
        )
    ).result()

    /** 取片源站点的网页 */
    suspend fun fetchHtml(url: String): String? = withContext(Dispatchers.IO) { ApiClient.fetchHtml(url) }

    /** 详情页解析为片源与剧集 */
    suspend fun searchEpisodes(html: ByteArray, sourceId: String, sourceUrl: String, sourceTitle: String): VideoDetailsData? =
        api.parseEpisodes(sourceId, sourceUrl, sourceTitle, html.asBody()).result()

    /** 剧集页解析为播放地址 */
    suspend fun searchPlay(html: ByteArray, sourceId: String, url: String): String? =
        api.parsePlay(sourceId, url, html.asBody()).result()

    /** 某作品可搜的片源站点 */
    suspend fun sourceSiteList(homeId: String, keyword: String): List<SourceListData> =
        api.sourceSites(homeId, keyword).result()

    /** 站点搜索页解析为结果列表 */
    suspend fun appSource(html: ByteArray, keyword: String, sourceId: String): HtmlData =
        api.parseSearch(keyword, sourceId, html.asBody()).result()

    /** 求番 */
    suspend fun requestFan(title: String): List<SourceListData> = api.requestFan(mapOf("title" to title)).result()

    /**
     * Returns the home tabs, each with carousels and sections.
     */
    suspend fun videoHome(): HomeData = api.videoHome().result()

    /** 筛选条件 */
    suspend fun filterCriteria(type: String, page: String): SelectLabelListData = api.filterCriteria(type, page).result()

    /** 筛选结果的一页 */
    suspend fun pageFilteringResources(
        pageNo: Int, pageSize: Int, page: String, classz: String, address: String, year: String,
    ): SelectPageData = api.filterPage(pageNo, pageSize, page, classz, address, year).result()
}
