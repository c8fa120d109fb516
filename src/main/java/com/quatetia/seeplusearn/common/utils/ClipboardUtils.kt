/*
 * Copies text to the system clipboard and reports the result with a toast built from label.
 */
package com.quatetia.seeplusearn.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * 剪贴板工具
 */
object ClipboardUtils {
    /**
     * 复制文字，空内容时提示
     */
    fun clip(context: Context, text: String?, label: String) {
        // Null or empty text copies nothing and shows the empty notice instead.
        if (text.isNullOrEmpty()) {
            ToastUtil.showMessage("暂无${label}")
            return
        }
        // The label also names the clip data.
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText(label, text))
        ToastUtil.showMessage("${label}已复制")
    }
}
