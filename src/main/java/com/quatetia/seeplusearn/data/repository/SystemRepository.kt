/*
 * Startup and app-wide calls: system info, version check, open and close records, and error log
 * upload. Each one is unwrapped by result, so a non-200 code throws ApiException.
 */
package com.quatetia.seeplusearn.data.repository

import com.quatetia.seeplusearn.data.api.ApiClient
import com.quatetia.seeplusearn.data.model.remote.system.SystemInfoData
import com.quatetia.seeplusearn.data.model.remote.system.SystemUpdataData

/**
 * Holds no state, so instances are interchangeable. versionUpdate turns adId into text because the
 * body map holds only strings.
 */
class SystemRepository {
    /** 系统信息 */
    suspend fun loadingInitialSystemInfo(): SystemInfoData =
        ApiClient.service.systemInfo().result()

    /** 版本检查 */
    suspend fun versionUpdate(versionCode: String, versionName: String, adId: Int, platform: String): SystemUpdataData =
        ApiClient.service.versionUpdate(
            mapOf("versionCode" to versionCode, "versionName" to versionName, "adId" to adId.toString(), "platform" to platform)
        ).result()

    /** 记录打开应用，返回记录 ID */
    suspend fun openApp(): String = ApiClient.service.openApp().result()

    /** 记录关闭应用，返回所关闭的记录 ID */
    suspend fun closeApp(): String = ApiClient.service.closeApp().result()

    /** 上传错误日志 */
    suspend fun uploadUserErrorLogs(errorLogs: String, versionCode: String, logLevel: String): Boolean =
        ApiClient.service.errorLog(
            mapOf("errorLogs" to errorLogs, "versionCode" to versionCode, "logLevel" to logLevel)
        ).result()
}
