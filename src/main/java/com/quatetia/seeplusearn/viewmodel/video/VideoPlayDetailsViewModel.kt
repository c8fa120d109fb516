/*
 * Bridges the video playback and details screen to VideoRepository and exposes each result through
 * its own MutableLiveData. Every public method wraps exactly one repository call in a base-class
 * launcher and passes it two lambdas. The request lambda stores the returned value in the matching
 * field. The onError lambda writes the message to the shared errorState, so one observer can
 * report failures from any call. getHtml and searchEpisodes also send empty results to errorState
 * instead of their result field.
 */
package com.quatetia.seeplusearn.viewmodel.video

import androidx.lifecycle.MutableLiveData

import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.model.remote.video.DanMuListData
import com.quatetia.seeplusearn.data.model.remote.video.OneAdData
import com.quatetia.seeplusearn.data.model.remote.video.RecommentListData
import com.quatetia.seeplusearn.data.model.remote.video.UserPlayPermissionData
import com.quatetia.seeplusearn.data.model.remote.video.VideoDetailsData
import com.quatetia.seeplusearn.data.repository.VideoRepository

class VideoPlayDetailsViewModel : BaseViewModel() {

    private val TAG = "MineViewModel"

    /**
     * Each instance builds its own repository, and every method below reads only from it.
     */
    private val videoRepository = VideoRepository()


    // 随机推荐
    val randomRecommendationResult = MutableLiveData<List<RecommentListData>>()

    // 发送弹幕
    val sendBulletCommentsResult = MutableLiveData<Boolean>()

    // 购买视频
    val buyVideosResult = MutableLiveData<Boolean>()

    // 搜索弹幕列表
    val searchForBulletCommentsResult = MutableLiveData<List<DanMuListData>>()

    // 视频播放
    val determineWhetherTheVideoCanBePlayedResult = MutableLiveData<UserPlayPermissionData>()

    // 获取单条广告
    val oneAdResult = MutableLiveData<OneAdData>()

    // 加入收藏
    val addCollectResult = MutableLiveData<Boolean>()

    // 开始播放
    val openPlayResult = MutableLiveData<String>()

    // 结束播放
    val endPlayResult = MutableLiveData<Boolean>()

    // 加载网页
    val htmlResult = MutableLiveData<String>()

    // 查询剧集
    val searchEpisodesResult = MutableLiveData<VideoDetailsData>()

    // 查询片源
    val searchPlayResult = MutableLiveData<String>()

    // 删除收藏
    val deleteFavoritesResult = MutableLiveData<Boolean>()


    /**
     * 随机推荐
     */
    fun randomRecommendation() {
        // The first lambda publishes the recommendation list, and onError forwards the failure
        // text to errorState.
        launchRequest(
            request = {
                val result = videoRepository.randomRecommendation()
                randomRecommendationResult.value = result
            }, onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )

    }

    /**
     * 发送弹幕
     */
    fun sendBulletComments(searchKeyword: String, time:String,content:String, color: String) {
        // The four strings go to the repository in the same order they arrive, so callers must
        // keep the searchKeyword, time, content, color order.
        launchRequest(
            request = {
                val result = videoRepository.sendBulletComments(searchKeyword, time, content, color)
                sendBulletCommentsResult.value = result
            }, onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * 购买视频
     */
    fun buyVideos(url: String) {
        launchRequest(
            request = {
                val result = videoRepository.buyVideos(url)
                buyVideosResult.value = result
            }, onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * 搜索弹幕列表
     */
    fun searchForBulletComments(searchKeyword: String, openTime: Int,closeTime:Int) {
        // openTime and closeTime are passed on unchanged; this method does no range or ordering
        // check.
        launchRequest(
            request = {
                val result = videoRepository.searchForBulletComments(searchKeyword, openTime, closeTime)
                searchForBulletCommentsResult.value = result
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }


    /**
     * 是否能播放视频
     */
    fun determineWhetherTheVideoCanBePlayed() {
        // The request lambda is passed by position here rather than by name, but it fills the same
        // role as in the other calls.
        launchRequest({
            val playPermissionData = videoRepository.determineWhetherTheVideoCanBePlayed()
            determineWhetherTheVideoCanBePlayedResult.value = playPermissionData
        }, onError = { errorMessage ->
            errorState.value = errorMessage
        })

    }


    /**
     * 获取单条广告
     */
    fun oneAd() {
        // Assigning value directly relies on this lambda running on the main thread, as LiveData
        // requires for setValue.
        launchRequest(
            request = {
                val ad = videoRepository.oneAd()
                oneAdResult.value = ad
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }


    /**
     * 加入收藏
     */
    fun addCollect(sourceId: String, sourceUrl: String, sourceTitle: String, sourceImg: String, sourceIndex: String, sourceEisodese: String) {
        // The six source fields are forwarded in declaration order, with sourceEisodese as the
        // last argument.
        launchRequest(
            request = {
                val result = videoRepository.addCollect(sourceId, sourceUrl, sourceTitle, sourceImg, sourceIndex, sourceEisodese)
                addCollectResult.value = result
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * 删除收藏
     */
    fun deleteFavorites(sourceUrl: String) {
        // Removal is keyed only by sourceUrl, and the Boolean from the repository is published
        // unchanged.
        launchRequest(
            request = {
                val result = videoRepository.deleteFavorites(sourceUrl)
                deleteFavoritesResult.value = result
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * 开始播放
     */
    fun openPlay() {
        // The String returned by openPlay is published as-is; recordsId in endPlay is supplied
        // separately by the caller.
        launchRequest(
            request = {
                val result = videoRepository.openPlay()
                openPlayResult.value = result
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }


    /**
     * 结束播放
     */
    fun endPlay(recordsId: String, sourceTitle: String, sourceId: String, sourceUrl: String, sourceImg: String, sourceIndex: String, sourceEisodese: String) {
        // This call uses launchRequestGlobal instead of launchRequest, and both branches use
        // postValue, which LiveData accepts from any thread.
        launchRequestGlobal(
            request = {
                val result = videoRepository.endPlay(recordsId, sourceTitle, sourceId, sourceUrl, sourceImg, sourceIndex, sourceEisodese)
                endPlayResult.postValue(result)
            },
            onError = { errorMessage ->
                errorState.postValue(errorMessage)
            }
        )
    }


    /**
     * 加载网页
     */
    fun getHtml(url: String) {
        launchRequest(
            request = {
                val result = videoRepository.fetchHtml(url)
                if (result.isNullOrEmpty()) {
                    // A null or empty body never reaches htmlResult. For example, "" posts this
                    // message to errorState and leaves htmlResult unchanged, so htmlResult
                    // observers only ever receive non-empty HTML.
                    errorState.postValue("请求失败：HTML内容为空")
                } else {
                    htmlResult.postValue(result)
                }
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * 查询剧集
     */
    fun searchEpisodes(html: ByteArray, sourceId: String, sourceUrl: String, sourceTitle: String) {
        launchRequest(
            request = {
                val result = videoRepository.searchEpisodes(html, sourceId, sourceUrl, sourceTitle)
                if (result != null) {
                   // A non-null VideoDetailsData is posted. A null result falls through to
                   // errorState with the same message that getHtml uses.
                   searchEpisodesResult.postValue(result)
                }else{
                    errorState.postValue("请求失败：HTML内容为空")
                }
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }


    /**
     * 查询片源
     */
    fun searchPlay(html: ByteArray, sourceId: String, url: String) {
        // Unlike getHtml and searchEpisodes, this call performs no empty or null check, so
        // whatever searchPlay returns is posted straight to searchPlayResult.
        launchRequest(
            request = {
                val playUrl = videoRepository.searchPlay(html, sourceId, url)
                searchPlayResult.postValue(playUrl)
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }


}
