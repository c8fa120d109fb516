package com.quatetia.seeplusearn.common

import android.content.Context
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import com.quatetia.seeplusearn.common.base.LoadingState
import com.quatetia.seeplusearn.viewmodel.system.SystemViewModel

/**
 * 未捕获异常处理：先上传崩溃日志（SystemViewModel.uploadUserErrorLogs），最多等待 [WAIT_MS]，
 * 再交给原来的处理者（系统默认会结束进程）。
 */
class CrashLogHandler private constructor(
    private val versionCode: String,
    private val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    private val systemViewModel = SystemViewModel()

    override fun uncaughtException(thread: Thread, error: Throwable) {
        try {
            systemViewModel.uploadUserErrorLogs(Log.getStackTraceString(error), versionCode, "error")
            val deadline = System.currentTimeMillis() + WAIT_MS
            while (systemViewModel.loadingState.value.let { it == null || it is LoadingState.Loading } &&
                System.currentTimeMillis() < deadline
            ) {
                Thread.sleep(50)
            }
        } catch (e: Exception) {
            Log.e("CrashLogHandler", "upload failed", e)
        }
        previous?.uncaughtException(thread, error)
    }

    companion object {
        private const val WAIT_MS = 3000L

        /** 安装为默认处理者；已安装时不重复 */
        fun install(context: Context) {
            val current = Thread.getDefaultUncaughtExceptionHandler()
            if (current is CrashLogHandler) return
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionCode = PackageInfoCompat.getLongVersionCode(info).toString()
            Thread.setDefaultUncaughtExceptionHandler(CrashLogHandler(versionCode, current))
        }
    }
}
