/*
 * Forwards one ad behavior record per call to AdRepository inside launchRequest, passing the
 * caller's arguments on in the repository's own parameter order.
 */
package com.quatetia.seeplusearn.viewmodel.ad

import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.repository.AdRepository
import com.zx.ad.AdEcpmInfo

class AdsViewModel:BaseViewModel() {

    private val TAG = "AdsViewModel"
    /**
     * Created on first upload, so a view model that never reports an ad builds no repository.
     */
    private  val adRepository: AdRepository by lazy {
        AdRepository()
    }

    /**
     * 上传广告信息
     */
    fun uploadAdBehavior(groupId:String,triggerPoint:String, behaviorLabel:String,placementId:String,lookAdNum:Int,isPreAd:Boolean,adEcpmInfo: AdEcpmInfo){
        // The repository takes adEcpmInfo first and triggerPoint last. Nothing reports success, and
        // only failures reach errorState.
        launchRequest(
            request = {
                adRepository.syncAdRecord( adEcpmInfo,groupId,behaviorLabel,placementId,lookAdNum,isPreAd,triggerPoint)
            },
            onError = { error ->
                errorState.value = error
            }

        )


    }



}
