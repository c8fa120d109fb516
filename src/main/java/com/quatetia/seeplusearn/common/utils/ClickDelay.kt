/*
 * Global click throttle: a repeat of the same id within 500 ms is refused, and any other id
 * passes.
 */
package com.quatetia.seeplusearn.common.utils

import android.os.SystemClock

/**
 * 快速点击判断
 */
object ClickDelay {
    private const val MIN_DELAY = 500L
    private var lastId = -1
    private var lastTime = 0L

    /**
     * 同一 id 两次点击间隔足够时返回 true（点击生效），过快返回 false
     */
    fun isClickAllowed(id: Int): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Example: id 5 passes at 1000 ms and is refused at 1300 ms. A refused click does not move
        // lastTime, so 1500 ms passes.
        val pass = id != lastId || now - lastTime >= MIN_DELAY
        if (pass) {
            lastId = id
            lastTime = now
        }
        return pass
    }
}
