/*
 * The view model for the filter screen. Each of its two requests goes through VideoRepository
 * inside BaseViewModel.launchRequest. A request writes its result to its own LiveData, and on
 * failure it writes the error message to the shared errorState.
 */
package com.quatetia.seeplusearn.viewmodel.video

import androidx.lifecycle.MutableLiveData
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.model.remote.video.SelectLabelListData
import com.quatetia.seeplusearn.data.model.remote.video.SelectPageData
import com.quatetia.seeplusearn.data.repository.VideoRepository

/**
 * 筛选页：筛选条件和按条件分页的作品
 */
class FilterViewModel : BaseViewModel() {

    private val videoRepository = VideoRepository()
    val filterCriteriaResult = MutableLiveData<SelectLabelListData>()
    val pageFilteringResourcesResult = MutableLiveData<SelectPageData>()

    /**
     * 筛选条件（频道、类型、地区、年份）
     */
    fun filterCriteria(type: String, title: String) {
        launchRequest(
            request = {
                filterCriteriaResult.value = videoRepository.filterCriteria(type, title)
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * 按条件取一页作品
     */
    fun pageFilteringResources(
        pageNo: Int,
        pageSize: Int,
        page: String,
        classz: String,
        address: String,
        year: String
    ) {
        launchRequest(
            request = {
                pageFilteringResourcesResult.value =
                    videoRepository.pageFilteringResources(pageNo, pageSize, page, classz, address, year)
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
