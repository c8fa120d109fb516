package com.quatetia.seeplusearn.data.model.remote

import com.google.gson.annotations.SerializedName

/** 广告配置数据 */
data class AdData(
    @SerializedName("numberOfAds") var numberOfAds: Int = 0,
    @SerializedName("imageOfAds") val imageOfAds: String? = null,
    @SerializedName("openScreenImage") val openScreenImage: String? = null,
    @SerializedName("imageJson") val imageJson: List<String>? = emptyList(),
    @SerializedName("progressImageJson") val progressImageJson: List<String>? = emptyList(),
    @SerializedName("isMinor") val isMinor: String? = null,
    @SerializedName("statusType") var statusType: String? = null,
    @SerializedName("titleOfAds") val titleOfAds: String? = null,
    @SerializedName("configName") val configName: String? = null,
    @SerializedName("buttonCooldown") val buttonCooldown: Long = 0L,
    @SerializedName("combineInterstitial") val combineInterstitial: String? = null,
    @SerializedName("isFallback") val isFallback: String? = null,
    @SerializedName("buttonSettings") var buttonSettings: List<AdButtonBean>? = emptyList(),
    /** 飘屏流量卡广告小图标 URL */
    @SerializedName("floatingTrafficIcon") val floatingTrafficIcon: String? = null,
    /** 流量卡广告下载地址 */
    @SerializedName("floatingTrafficDownloadUrl") val floatingTrafficDownloadUrl: String? = null,
    @SerializedName("adultPromptText") val adultPromptText: String? = null,
)
