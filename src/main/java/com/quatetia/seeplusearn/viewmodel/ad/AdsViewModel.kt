package com.quatetia.seeplusearn.viewmodel.ad

import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.repository.AdRepository
import com.zx.ad.AdEcpmInfo

class AdsViewModel:BaseViewModel() {

    private val TAG = "AdsViewModel"
    private  val adRepository: AdRepository by lazy {
        AdRepository()
    }

    /**
     * 上传广告信息
     */
    fun uploadAdBehavior(groupId:String,triggerPoint:String, adBehavior:String,packageName:String,num:Int,isPreAd:Boolean,adsInfo: AdEcpmInfo){
        // The repository takes adsInfo first and triggerPoint last. Nothing reports success, and
        // only failures reach errorState.
        launchRequest(
            request = {
                adRepository.syncAdRecord( adsInfo,groupId,adBehavior,packageName,num,isPreAd,triggerPoint)
            },
            onError = { error ->
                errorState.value = error
            }

        )


    }



}
