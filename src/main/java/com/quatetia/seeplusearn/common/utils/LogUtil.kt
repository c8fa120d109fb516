/*
 * Thin wrapper over android.util.Log for debug and error lines.
 */
package com.quatetia.seeplusearn.common.utils

import android.util.Log

/**
 * 日志工具
 */
object LogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String?) {
        // A null message is logged as the text "null".
        Log.e(tag, msg ?: "null")
    }
}
