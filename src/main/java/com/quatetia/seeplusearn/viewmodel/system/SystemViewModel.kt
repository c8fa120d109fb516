/*
 * Sends system-level calls to SystemRepository through launchRequest: an error-log upload, plus
 * app open and close records. Open and close each publish the returned record id to their own
 * LiveData and also store it in App.instance.recordsId, so whichever of the two finishes last
 * decides the shared id. Failures of all three go to errorState.
 */
package com.quatetia.seeplusearn.viewmodel.system

import androidx.lifecycle.MutableLiveData
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.repository.SystemRepository

class SystemViewModel : BaseViewModel() {


    private val TAG = "SystemViewModel"
    /**
     * Built lazily on the first of the three calls.
     */
    private val systemRepository: SystemRepository by lazy {
        SystemRepository()
    }

    /**
     * 上传系统错误日志
     */
    fun uploadUserErrorLogs(errorLogs: String, versionCode: String, logLevel:String){
        launchRequest(
            request = {
                systemRepository.uploadUserErrorLogs(errorLogs, versionCode, logLevel)
            },
            onError = { error ->
                errorState.value = error
            }
        )
    }

    /**
     * 打开获取openAppResult
     */
    val openAppResult= MutableLiveData<String>()
    fun openApp(){
        launchRequest(
            request = {
                val recordId = systemRepository.openApp()
                openAppResult.value=recordId
                App.instance.recordsId = recordId
            },
            onError = { error ->
                errorState.value = error
            }
        )
    }

    val closeAppResult= MutableLiveData<String>()
    /**
     * Mirrors openApp: the id returned here replaces the one openApp stored in
     * App.instance.recordsId.
     */
    fun closeApp(){
        launchRequest(
            request = {
                val recordId = systemRepository.closeApp()
                closeAppResult.value=recordId
                App.instance.recordsId = recordId

            },
            onError = { error ->
                errorState.value = error
            }
        )
    }
}
