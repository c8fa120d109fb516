/*
 * Records a watched drama through DramaRepository inside the base class's launchRequest. The
 * Boolean result goes to addHistoryResult, and a failure goes to errorState.
 */
package com.quatetia.seeplusearn.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.api.AddHistoryRequest
import com.quatetia.seeplusearn.data.repository.DramaRepository

class DramaViewModel : BaseViewModel() {
    /**
     * Built lazily, so the repository is only created when the first history request is made.
     */
    private val dramaRepository by lazy { DramaRepository() }
    val addHistoryResult = MutableLiveData<Boolean>()
    /**
     * 添加历史记录
     */
    fun addHistory(addHistoryRequest: AddHistoryRequest) {
        launchRequest(
            request = {
                val result = dramaRepository.addHistory(addHistoryRequest)
                addHistoryResult.value = result
            }, onError = {
                errorState.value = it
            }
        )
    }
}
