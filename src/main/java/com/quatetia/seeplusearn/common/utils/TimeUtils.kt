/*
 * Formats millisecond positions as clock text, or as whole seconds, for playback and bullet
 * comments.
 */
package com.quatetia.seeplusearn.common.utils

import java.util.Locale

/**
 * 时间工具
 */
object TimeUtils {
    /**
     * 毫秒转播放时间文字：mm:ss，超过一小时为 HH:mm:ss
     */
    fun formatTime(ms: Long): String {
        // Negative input counts as zero, and milliseconds are dropped. Example: 3725000 ms gives
        // total 3725, h 1, m 2, s 5, so "01:02:05". 83500 ms gives "01:23".
        val total = ms.coerceAtLeast(0) / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        // Locale.US keeps the digits ASCII whatever the device language.
        return if (h > 0) String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }

    /**
     * 毫秒转整秒文字（弹幕时间点），例如 83500 为 "83"
     */
    fun getStringTime(ms: Long): String = (ms / 1000).toString()
}
