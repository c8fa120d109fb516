/*
 * Backs a profile screen with three LiveData outputs: user info from the repository, and
 * watch-history and favorite drama lists from the DJX SDK service. Each load method runs on its
 * own and only writes its own LiveData. The two SDK loads need an initialized SDK; without it they
 * log and return without posting anything.
 */
package com.quatetia.seeplusearn.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.data.model.remote.user.UserInfoData
import com.quatetia.seeplusearn.data.repository.UserRepository

class MineViewModel : BaseViewModel() {
    private val TAG = "MineViewModel"
    private val userRepository = UserRepository()
    val historyListResult = MutableLiveData<List<DJXDrama>>()
    val favoriteListResult = MutableLiveData<List<DJXDrama>>()
    val userInfoResult = MutableLiveData<UserInfoData>()

    /**
     * A failure sends its message to errorState, so userInfoResult keeps its previous value.
     */
    fun loadUserInfo() {
        launchRequest(
            request = {
                val data = userRepository.findUserInfo()
                userInfoResult.value = data
            },
            onError = { errorMessage -> errorState.value = errorMessage })

    }

    fun loadHistoryList() {
        try {
            val service = DJXSdk.service()
            if (service == null) {
                LogUtil.e(TAG, "DJXSdk.service() is null, SDK not initialized")
                return
            }
            // Only page 1 with size 10 is requested; no later pages are fetched here.
            service.getDramaHistory(1, 10, object : IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onError(error: DJXError) {
                    // Nothing is posted on error, so observers keep the last list.
                    LogUtil.e(TAG, "getDramaHistory error code = $error")
                }

                override fun onSuccess(dataList: List<DJXDrama>?, others: DJXOthers?) {
                    LogUtil.d(TAG, "getDramaHistory success,size= ${dataList?.size}, dramaList = $dataList")
                    // Assigning value requires the main thread, so this relies on the SDK calling
                    // back there. A null dataList is posted as null.
                    historyListResult.value = dataList

                }

            })
        } catch (e: Exception) {
            // Catches only exceptions thrown while getting the service or issuing the request.
            LogUtil.e(TAG, e.message)
            e.stackTrace
        }
    }

    /**
     * Unlike loadHistoryList, there is no try/catch, so exceptions from the SDK call reach the
     * caller.
     */
    fun loadFavoriteList() {
        val service = DJXSdk.service()
        if (service == null) {
            LogUtil.e(TAG, "DJXSdk.service() is null, SDK not initialized")
            return
        }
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
