/*
 * Pages through the drama SDK's watch history (record type 0) or favorites (record type 1), ten
 * items per request, and publishes the combined list and a has-more flag as LiveData. loadRecords
 * must be called first: it stores the type, resets to page 1 and replaces the list.
 * loadMoreRecords reuses that stored type, advances the page and appends results. currentPage is
 * shared by both entry points and the SDK callbacks, which roll it back when a load-more attempt
 * cannot run or fails, so the same page is requested again.
 */
package com.quatetia.seeplusearn.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.common.utils.LogUtil

class AllRecordViewModel : BaseViewModel() {
    private val TAG = "AllRecordViewModel"
    private val _recordList = MutableLiveData<List<DJXDrama>>()
    val recordList: LiveData<List<DJXDrama>> = _recordList
    /**
     * Page last requested, counted from 1; it is raised before a load-more call and lowered again
     * if that call is not made or fails.
     */
    private var currentPage = 1
    private val pageSize = 10
    /**
     * Starts true, is reset to true by loadRecords, and is overwritten from the SDK's hasMore on
     * each successful page, with a missing value read as false.
     */
    private val _hasMoreData = MutableLiveData(true)
    val hasMoreData: LiveData<Boolean> = _hasMoreData
    /**
     * Any value other than 0 or 1 makes loadPageData issue no request.
     */
    private var currentRecordType: Int = 0
    /**
     * 加载记录
     */
    fun loadRecords(recordType: Int) {
        currentRecordType = recordType
        currentPage = 1
        _hasMoreData.value = true
        loadPageData(recordType,currentPage, isRefresh = true)
    }

    /**
     * 加载更多
     */
    fun loadMoreRecords() {
        if (_hasMoreData.value != true) return
        currentPage++
        loadPageData(currentRecordType,currentPage, isRefresh = false)
    }

    private fun loadPageData(recordType: Int,page: Int, isRefresh: Boolean) {
        if(recordType == 0){
            // 使用安全调用，避免SDK未初始化时崩溃
            val djxService = DJXSdk.service()
            if (djxService == null) {
                LogUtil.e(TAG, "DJXSdk.service() is null, SDK not initialized")
                if (!isRefresh) {
                    // Example: a load-more after page 1 raises currentPage to 2; with no service
                    // it drops back to 1, so the next attempt asks for page 2 again.
                    currentPage--
                }
                return
            }
            djxService.getDramaHistory(page, pageSize, object: IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onError(errorCode: DJXError) {
                    LogUtil.e(TAG, "getDramaHistory error code = $errorCode")
                    // 如果加载更多失败，回退页码
                    if (!isRefresh) {
                        currentPage--
                    }
                }

                override fun onSuccess(dramaList: List<DJXDrama>?, djxOthers: DJXOthers?) {
                    LogUtil.d(TAG, "getDramaHistory success, page=$page, size= ${dramaList?.size}, dramaList = $dramaList")
                    _hasMoreData.value = djxOthers?.hasMore ?: false
                    if (isRefresh) {
                        // A refresh replaces the list outright, so a null reply sets the list to
                        // null.
                        _recordList.value = dramaList
                    } else {
                        // Copies the current list before appending so observers get a new list
                        // object; a null reply leaves the items unchanged.
                        val newList = _recordList.value?.toMutableList() ?: mutableListOf()
                        dramaList?.let { newList.addAll(it) }
                        _recordList.value = newList
                    }
                }
            })
        }else if(recordType == 1){
            // 使用安全调用，避免SDK未初始化时崩溃
            val djxService = DJXSdk.service()
            if (djxService == null) {
                LogUtil.e(TAG, "DJXSdk.service() is null, SDK not initialized")
                if (!isRefresh) {
                    currentPage--
                }
                return
            }
            djxService.getFavorList(page, pageSize, object: IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onError(errorCode: DJXError) {
                    LogUtil.e(TAG, "getFavorList error code = $errorCode")
                    // 如果加载更多失败，回退页码
                    if (!isRefresh) {
                        currentPage--
                    }
                }

                override fun onSuccess(dramaList: List<DJXDrama>?, djxOthers: DJXOthers?) {
                    LogUtil.d(TAG, "getFavorList success, page=$page, dramaList = $dramaList")
                    _hasMoreData.value = djxOthers?.hasMore ?: false
                    if (isRefresh) {
                        _recordList.value = dramaList
                    } else {
                        val newList = _recordList.value?.toMutableList() ?: mutableListOf()
                        dramaList?.let { newList.addAll(it) }
                        _recordList.value = newList
                    }
                }
            })
        }
    }
}
