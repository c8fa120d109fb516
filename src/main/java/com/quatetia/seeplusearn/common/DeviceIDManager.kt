package com.quatetia.seeplusearn.common

import android.provider.Settings
import com.quatetia.seeplusearn.App

/**
 * 设备标识
 */
object DeviceIDManager {
    /**
     * 设备的匿名标识（没有 OAID 服务时用 ANDROID_ID），取不到时为空字符串
     */
    fun getOaid(): String =
        Settings.Secure.getString(App.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
