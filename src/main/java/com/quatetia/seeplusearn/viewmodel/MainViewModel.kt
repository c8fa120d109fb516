/*
 * Wraps two SystemRepository calls, a version-update check and a close-app request. Each runs
 * through launchRequest, posts its result to its own LiveData and sends failures to errorState.
 */
package com.quatetia.seeplusearn.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.model.remote.system.SystemUpdataData
import com.quatetia.seeplusearn.data.repository.SystemRepository
import kotlinx.coroutines.Job

class MainViewModel : BaseViewModel() {
    private val systemRepository by lazy { SystemRepository() }
    val versionUpdateResult = MutableLiveData<SystemUpdataData>()
    val closeAppResult = MutableLiveData<String>()
    /**
     * 版本更新
     */
    fun versionUpdate(versionCode: String, versionName: String, adId: Int, platform: String) {
        // adId is an Int here, while login takes its adId as a String.
        launchRequest(
            request = {
                val result =
                    systemRepository.versionUpdate(versionCode, versionName, adId, platform)
                versionUpdateResult.value = result
            }, onError = {
                errorState.value = it
            }
        )
    }

    /**
     * 调用关闭应用接口
     */
    fun closeApp(): Job {
        // Unlike versionUpdate, this returns the Job from launchRequest, so the caller can join or
        // cancel the close-app request.
        return launchRequest(
            request = {
                val result = systemRepository.closeApp()
                closeAppResult.value = result
            }, onError = {
                errorState.value = it
            }
        )
    }

}
