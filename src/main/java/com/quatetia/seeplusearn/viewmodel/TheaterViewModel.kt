/*
 * Keeps the theater screen's state in LiveData and fills it from the DJX SDK service through
 * callbacks. Building the view model requests the category list at once, and a success publishes
 * the tabs and picks the first one as the current tab. Callers then drive drama loading per
 * category, tab changes and the search keyword.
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
import com.quatetia.seeplusearn.data.model.local.TheaterItem

class TheaterViewModel : BaseViewModel() {
    /**
     * Category names from the SDK, used as tabs; set to an empty list when the SDK returns null.
     */
    val tabList = MutableLiveData<List<String>>()
    val dramaListResult = MutableLiveData<List<DJXDrama>>()
    val theaterContentMap = MutableLiveData<Map<String,List<TheaterItem>>>()
    val searchKeyword = MutableLiveData<String>()
    /**
     * Set by switchTab or by the first successful category load.
     */
    val currentTab = MutableLiveData<String>()

    init {
        initData()
    }

    private fun initData() {
        requestDramaCategoryList()
    }

    fun search(keyword: String) {
        searchKeyword.value = keyword
    }



    fun requestDramaCategoryList(){
                val service = DJXSdk.service()
                // When the SDK is not ready, the call only logs and returns, so no LiveData
                // changes and nothing retries later.
                if (service == null) {
                    LogUtil.e("APP", "DJXSdk.service() is null, SDK not initialized")
                    return
                }
                service.requestDramaCategoryList(object : IDJXService.IDJXCallback<List<String>>{
                    override fun onSuccess(t: List<String>?, others: DJXOthers?) {
                        tabList.value = t ?: emptyList()
                        // For categories ["A","B"] the current tab becomes "A"; a null or empty
                        // list falls back to the literal "全部".
                        currentTab.value=t?.firstOrNull()?:"全部"
                    }
                    override fun onError(error: DJXError) {

                    }
                })   
    }

    fun requestDramaByCategory(category:String,page: Int,pageSize: Int, order: Int){
        val service = DJXSdk.service()
        if (service == null) {
            LogUtil.e("APP", "DJXSdk.service() is null, SDK not initialized")
            return
        }
        service.requestDramaByCategory(category,page,pageSize,order,object : IDJXService.IDJXCallback<List<DJXDrama>>{
            override fun onSuccess(t: List<DJXDrama>?, others: DJXOthers?) {
                // A null result is published as an empty list, so observers always receive a
                // non-null list.
                dramaListResult.value = t ?: emptyList()
            }

            override fun onError(error: DJXError) {

            }

        })
    }

    fun switchTab(tab: String) {
        currentTab.value = tab
    }
}
