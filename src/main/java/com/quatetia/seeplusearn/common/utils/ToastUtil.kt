/*
 * Shows a short toast from any thread, using the application context.
 */
package com.quatetia.seeplusearn.common.utils

import android.os.Looper
import android.widget.Toast
import com.quatetia.seeplusearn.App

/**
 * 吐司工具，任意线程可调用
 */
object ToastUtil {
    fun showMessage(msg: String) {
        // Calls on the main thread show at once. Others are posted to mainHandler, because a toast
        // must be made on a thread with a Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
