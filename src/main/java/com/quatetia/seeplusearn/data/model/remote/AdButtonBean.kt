package com.quatetia.seeplusearn.data.model.remote

import com.google.gson.annotations.SerializedName

/** 广告按钮配置 */
data class AdButtonBean(
    @SerializedName("isFirstAd") val isFirstAd: Int = 0,
    @SerializedName("targetObject") val targetObject: String? = null,
    @SerializedName("button1Text") val button1Text: String? = null,
    @SerializedName("button2Text") val button2Text: String? = null,
    @SerializedName("enabled") val enabled: Int = 0,
)
