/*
 * Converts dp to pixels, rounding half up: 3 dp at density 2.625 gives 8.375, then 8.
 */
package com.quatetia.seeplusearn.common.utils

import android.content.Context

/**
 * 像素换算
 */
object PixelUtils {
    fun dip2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
