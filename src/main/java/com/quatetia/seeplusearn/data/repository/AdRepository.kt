/*
 * Reports ad events to the backend as a flat map of strings.
 */
package com.quatetia.seeplusearn.data.repository

import com.quatetia.seeplusearn.data.api.ApiClient
import com.zx.ad.AdEcpmInfo

/**
 * Null fields of AdEcpmInfo become empty strings, and num and isPreAd are sent as their text, so
 * every value is a string. result throws ApiException unless the code is 200.
 */
class AdRepository {
    /** 上报一次广告行为（请求、展示、点击、跳过、关闭） */
    suspend fun syncAdRecord(
        adsInfo: AdEcpmInfo, groupId: String, adBehavior: String, packageName: String,
        num: Int, isPreAd: Boolean, triggerPoint: String,
    ): Boolean = ApiClient.service.adRecord(
        mapOf(
            "adUniqueId" to (adsInfo.adUniqueId ?: ""),
            "adType" to (adsInfo.adType ?: ""),
            "placementId" to (adsInfo.placementId ?: ""),
            "requestId" to (adsInfo.requestId ?: ""),
            "ecpm" to (adsInfo.ecpm ?: ""),
            "groupId" to groupId,
            "adBehavior" to adBehavior,
            "packageName" to packageName,
            "num" to num.toString(),
            "isPreAd" to isPreAd.toString(),
            "triggerPoint" to triggerPoint,
        )
    ).result()
}
