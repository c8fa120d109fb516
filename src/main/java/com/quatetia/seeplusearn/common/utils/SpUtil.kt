/*
 * Reads strings from the private preferences file app_config.
 */
package com.quatetia.seeplusearn.common.utils

import android.content.Context

/**
 * SharedPreferences 工具
 */
object SpUtil {
    private const val NAME = "app_config"

    /**
     * Returns null when the key is absent.
     */
    fun getString(context: Context, key: String): String? =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null)
}
