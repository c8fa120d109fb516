/*
 * Retrofit interface for the backend. Each suspend method returns the ApiResponse envelope, which
 * repositories unwrap with result(). Paths are relative to the base URL set in ApiClient. Map
 * bodies go out as JSON objects through Gson. The three parse endpoints take a gzipped page as a
 * raw body.
 */
package com.quatetia.seeplusearn.data.api

import com.quatetia.seeplusearn.data.model.remote.system.SystemInfoData
import com.quatetia.seeplusearn.data.model.remote.system.SystemUpdataData
import com.quatetia.seeplusearn.data.model.remote.user.LoginData
import com.quatetia.seeplusearn.data.model.remote.user.UserInfoData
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
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** 后端接口 */
interface ApiService {
    /**
     * The body holds adId, and UserRepository stores the returned token for later headers.
     */
    @POST("api/user/login")
    suspend fun login(@Body body: Map<String, String>): ApiResponse<LoginData>

    @GET("api/user/info")
    suspend fun userInfo(): ApiResponse<UserInfoData>

    /**
     * The body key is nickname, and data is the new nickname as a string.
     */
    @POST("api/user/nickname")
    suspend fun updateNickname(@Body body: Map<String, String>): ApiResponse<String>

    /**
     * Read once at startup; AppDataManager holds the result.
     */
    @GET("api/system/info")
    suspend fun systemInfo(): ApiResponse<SystemInfoData>

    /**
     * The body carries versionCode, versionName, adId and platform, all as strings.
     */
    @POST("api/system/version")
    suspend fun versionUpdate(@Body body: Map<String, String>): ApiResponse<SystemUpdataData>

    /**
     * No body; data is the new record ID as a string.
     */
    @POST("api/system/open")
    suspend fun openApp(): ApiResponse<String>

    /**
     * No body; it pairs with openApp.
     */
    @POST("api/system/close")
    suspend fun closeApp(): ApiResponse<String>

    /**
     * The body carries errorLogs, versionCode and logLevel.
     */
    @POST("api/system/errorLog")
    suspend fun errorLog(@Body body: Map<String, String>): ApiResponse<Boolean>

    /**
     * The body is the flat string map built by AdRepository.syncAdRecord.
     */
    @POST("api/ad/record")
    suspend fun adRecord(@Body body: Map<String, String>): ApiResponse<Boolean>

    /**
     * Unlike the map bodies, this is a typed object, so Gson uses its property names as keys.
     */
    @POST("api/drama/history")
    suspend fun addHistory(@Body body: AddHistoryRequest): ApiResponse<Boolean>

    /**
     * Returns the home tabs with their carousels and sections.
     */
    @GET("api/video/home")
    suspend fun videoHome(): ApiResponse<HomeData>

    /**
     * Both query values are sent even when they are empty.
     */
    @GET("api/video/sources")
    suspend fun sourceSites(@Query("homeId") homeId: String, @Query("keyword") keyword: String): ApiResponse<List<SourceListData>>

    /**
     * The body key is title, and the result is a list of candidate source sites.
     */
    @POST("api/video/requestFan")
    suspend fun requestFan(@Body body: Map<String, String>): ApiResponse<List<SourceListData>>

    @GET("api/video/recommend")
    suspend fun recommend(): ApiResponse<List<RecommentListData>>

    /**
     * Same path as danmu below: POST sends one comment, and GET reads them.
     */
    @POST("api/video/danmu")
    suspend fun sendDanmu(@Body body: Map<String, String>): ApiResponse<Boolean>

    /**
     * openTime and closeTime are whole seconds that bound the range read.
     */
    @GET("api/video/danmu")
    suspend fun danmu(@Query("keyword") keyword: String, @Query("openTime") openTime: Int, @Query("closeTime") closeTime: Int): ApiResponse<List<DanMuListData>>

    /**
     * The body key is url.
     */
    @POST("api/video/buy")
    suspend fun buyVideo(@Body body: Map<String, String>): ApiResponse<Boolean>

    @GET("api/video/playPermission")
    suspend fun playPermission(): ApiResponse<UserPlayPermissionData>

    @GET("api/video/oneAd")
    suspend fun oneAd(): ApiResponse<OneAdData>

    /**
     * The body keys match the parameters of VideoRepository.addCollect, while delete is keyed by
     * sourceUrl alone.
     */
    @POST("api/video/collect")
    suspend fun addCollect(@Body body: Map<String, String>): ApiResponse<Boolean>

    @POST("api/video/collect/delete")
    suspend fun deleteCollect(@Body body: Map<String, String>): ApiResponse<Boolean>

    /**
     * Returns the play record ID that endPlay later sends as recordsId.
     */
    @POST("api/video/play/open")
    suspend fun openPlay(): ApiResponse<String>

    /**
     * The body carries recordsId with the source fields.
     */
    @POST("api/video/play/end")
    suspend fun endPlay(@Body body: Map<String, String>): ApiResponse<Boolean>

    /** 上传站点搜索页（gzip），解析出结果 */
    @POST("api/video/parse/search")
    suspend fun parseSearch(@Query("keyword") keyword: String, @Query("sourceId") sourceId: String, @Body html: RequestBody): ApiResponse<HtmlData>

    /** 上传详情页（gzip），解析出片源与剧集 */
    @POST("api/video/parse/episodes")
    suspend fun parseEpisodes(@Query("sourceId") sourceId: String, @Query("sourceUrl") sourceUrl: String, @Query("sourceTitle") sourceTitle: String, @Body html: RequestBody): ApiResponse<VideoDetailsData>

    /** 上传剧集页（gzip），解析出播放地址；无播放权限时 code 510 */
    @POST("api/video/parse/play")
    suspend fun parsePlay(@Query("sourceId") sourceId: String, @Query("url") url: String, @Body html: RequestBody): ApiResponse<String>

    /**
     * Both values are query strings, and the result holds the page, class, address and year option
     * lists.
     */
    @GET("api/video/filter/criteria")
    suspend fun filterCriteria(@Query("type") type: String, @Query("page") page: String): ApiResponse<SelectLabelListData>

    /**
     * pageNo and pageSize page through the results, and the remaining values are filter choices
     * sent as query strings.
     */
    @GET("api/video/filter/page")
    suspend fun filterPage(
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int, @Query("page") page: String,
        @Query("classz") classz: String, @Query("address") address: String, @Query("year") year: String,
    ): ApiResponse<SelectPageData>
}
