/*
 * Context and View helpers that round dp to pixels and drop repeat clicks within 500 ms.
 */
package com.quatetia.seeplusearn.common.extensions

import android.content.Context
import android.os.SystemClock
import android.view.View
import kotlin.math.roundToInt

/** 防重复点击的间隔（毫秒） */
private const val SAFE_CLICK_INTERVAL = 500L

/**
 * dp 转 px
 */
fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()

/**
 * 点击监听，间隔内的重复点击被忽略
 */
fun View.setOnSafeClickListener(action: (View) -> Unit) {
    // Kept in this listener's closure, so each view throttles its own clicks.
    var lastClickTime = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= SAFE_CLICK_INTERVAL) {
            lastClickTime = now
            action(it)
        }
    }
}
