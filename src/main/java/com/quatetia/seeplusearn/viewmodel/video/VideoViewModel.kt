/*
 * Supplies the video screen with home-page data and fetched HTML through VideoRepository, and with
 * watch history and favorites through the DJX SDK service. Repository calls go through the
 * inherited launchRequest and report failures via errorState. The two SDK loaders instead fetch
 * through callbacks that fill historyListResult or favoriteListResult. Their failures are only
 * logged, so observers see no update.
 */
package com.quatetia.seeplusearn.viewmodel.video

import androidx.lifecycle.MutableLiveData
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.data.model.remote.video.HomeData
import com.quatetia.seeplusearn.data.repository.VideoRepository

class VideoViewModel : BaseViewModel() {
    private val TAG = "MineViewModel"
    private val videoRepository = VideoRepository()

    val historyListResult = MutableLiveData<List<DJXDrama>?>()
    val favoriteListResult = MutableLiveData<List<DJXDrama>?>()
    val videoHomePageResult = MutableLiveData<HomeData>()
    val htmlResult = MutableLiveData<String?>()

    fun videoHome() {
        launchRequest(
            request = {
                val response = videoRepository.videoHome()
                videoHomePageResult.value = response
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    fun getHtml(url: String) {
        launchRequest(
            request = {
                val html = videoRepository.fetchHtml(url)
                if (html.isNullOrEmpty()) {
                    errorState.postValue("请求失败：HTML内容为空")
                    return@launchRequest
                }
                htmlResult.postValue(html)
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    fun loadHistoryList() {
        try {
            val service = DJXSdk.service()
            // A null service is logged and ends the call, so historyListResult stays as it was.
            if (service == null) {
                LogUtil.e(TAG, "DJXSdk.service() is null, SDK not initialized")
                return
            }
            // Any exception thrown while getting the service or making this call is logged and
            // swallowed by the surrounding catch.
            service.getDramaHistory(1, 10, object : IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onError(error: DJXError) {
                    LogUtil.e(TAG, "getDramaHistory error code = $error")
                }

                override fun onSuccess(dataList: List<DJXDrama>?, others: DJXOthers?) {
                    LogUtil.d(TAG, "getDramaHistory success,size= ${dataList?.size}, dramaList = $dataList")
                    // dataList may be null and is stored as is, so observers must handle a null
                    // list.
                    historyListResult.value = dataList
                }
            })
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message)
            e.printStackTrace()
        }
    }

    fun loadFavoriteList() {
        val service = DJXSdk.service()
        if (service == null) {
            LogUtil.e(TAG, "DJXSdk.service() is null, SDK not initialized")
            return
        }
        // Unlike in loadHistoryList, no try block wraps this call, so an exception from the SDK
        // here reaches the caller.
        service.getFavorList(1, 10, object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onError(error: DJXError) {
                LogUtil.e(TAG, "getFavorList error code = $error")
            }

            override fun onSuccess(dataList: List<DJXDrama>?, others: DJXOthers?) {
                LogUtil.d(TAG, "getFavorList success, dramaList = $dataList")
                favoriteListResult.value = dataList
            }
        })
    }
}
