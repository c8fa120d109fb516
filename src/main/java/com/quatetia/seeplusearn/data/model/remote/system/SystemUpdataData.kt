package com.quatetia.seeplusearn.data.model.remote.system

/** 版本检查结果 */
data class SystemUpdataData(
    val hasUpdate: Boolean? = null,
    val versionName: String? = null,
    val downloadUrl: String? = null,
)
