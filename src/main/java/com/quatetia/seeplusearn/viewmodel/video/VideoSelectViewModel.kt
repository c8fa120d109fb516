/*
 * Exposes video-source lookups to the UI. Each public method hands a repository call to the
 * inherited launchRequest and stores the outcome in its own LiveData field. Failures are routed to
 * the shared errorState. Callers observe the four result fields, and nothing ties the methods to a
 * fixed order. Each call simply overwrites the previous value of its field.
 */
package com.quatetia.seeplusearn.viewmodel.video

import androidx.lifecycle.MutableLiveData
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.model.remote.video.HtmlData
import com.quatetia.seeplusearn.data.model.remote.video.SourceListData
import com.quatetia.seeplusearn.data.repository.VideoRepository

class VideoSelectViewModel : BaseViewModel() {

    private val videoRepository = VideoRepository()
    val sourceSiteResult = MutableLiveData<List<SourceListData>>()
    val searchListResult = MutableLiveData<HtmlData>()
    val requestFanResult = MutableLiveData<List<SourceListData>>()
    val htmlResult = MutableLiveData<String?>()

    fun sourceSiteList(homeId: String, searchKeyword: String) {
        launchRequest(
            request = {
                val response = videoRepository.sourceSiteList(homeId, searchKeyword)
                sourceSiteResult.value = response
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    fun appSource(
        html: ByteArray?,
        searchKeyword: String,
        sourceId: String
    ) = launchRequest(
        {
            // When html is null the block does nothing, so neither searchListResult nor errorState
            // changes and observers get no signal.
            html?.let {
                val response = videoRepository.appSource(html, searchKeyword,sourceId)
                searchListResult.value = response
            }
        },
        onError = { errorMessage ->
            errorState.value = errorMessage
        }
    )

    fun requestFan(moviesTitle: String) {
        launchRequest(
            request = {
                val response = videoRepository.requestFan(moviesTitle)
                requestFanResult.value = response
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

}
