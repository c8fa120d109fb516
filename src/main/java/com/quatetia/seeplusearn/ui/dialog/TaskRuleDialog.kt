/*
 * An AlertDialog that shows the given title and message with a single positive button, 知道了, which
 * only dismisses the dialog.
 */
package com.quatetia.seeplusearn.ui.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * 说明弹窗：标题与说明文字，一个关闭按钮
 */
class TaskRuleDialog(activity: Activity, title: String, content: String) : AlertDialog(activity) {
    init {
        setTitle(title)
        setMessage(content)
        setButton(BUTTON_POSITIVE, "知道了") { dialog, _ -> dialog.dismiss() }
    }
}
