/*
 * Requests system info from SystemRepository inside launchRequest. The result is posted to
 * systemInfoResult, and any failure is stored in the shared errorState.
 */
package com.quatetia.seeplusearn.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.model.remote.system.SystemInfoData
import com.quatetia.seeplusearn.data.repository.SystemRepository

class ErrorViewModel : BaseViewModel() {
    /**
     * Lazy, so no repository exists until loadingInitialSystemInfo first runs.
     */
    private val systemRepository by lazy { SystemRepository() }
    val systemInfoResult = MutableLiveData<SystemInfoData>()
    /**
     * 获取系统信息
     */
    fun loadingInitialSystemInfo() {
        launchRequest(
            request = {
                val result = systemRepository.loadingInitialSystemInfo()
                systemInfoResult.value = result
            }, onError = {
                errorState.value = it
            }
        )
    }
}
