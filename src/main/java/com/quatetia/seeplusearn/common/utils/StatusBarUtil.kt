/*
 * Makes an activity's status bar transparent with content drawn beneath it, and picks dark or
 * light icons.
 */
package com.quatetia.seeplusearn.common.utils

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * 状态栏工具
 */
object StatusBarUtil {
    /**
     * 沉浸式状态栏：内容延伸到透明的状态栏下
     * @param lightMode true 为深色图标（浅色背景），false 为浅色图标
     */
    fun setImmersiveStatusBar(activity: Activity, lightMode: Boolean) {
        val window = activity.window
        // With this off, content starts under the status bar, so layouts must apply the insets
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        // true gives dark icons for light backgrounds.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = lightMode
    }
}
