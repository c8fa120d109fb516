/*
 * Runs a main-thread tick once a second while started, handing the listener a fresh copy of
 * whatever window is in bean at that moment. Start arms the first tick one period later, each tick
 * reposts itself, and stop or destroy breaks the chain.
 */
package com.quatetia.seeplusearn.manage

import android.os.Handler
import android.os.Looper
import com.quatetia.seeplusearn.data.model.remote.video.DanMuListData

/**
 * 弹幕定时任务：运行期间每秒把当前窗口的弹幕列表交给 [DanmuListener]。
 */
class DanmuManage {

    /** 当前窗口（30 秒）的弹幕 */
    var bean: List<DanMuListData>? = null

    private var danmuListener: DanmuListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private var running = false

    private val task = object : Runnable {
        override fun run() {
            // Keeps a tick from rescheduling itself after stop has run.
            if (!running) return
            val list = bean?.toMutableList() ?: mutableListOf()
            danmuListener?.danmuRun(list, list.isNotEmpty())
            handler.postDelayed(this, PERIOD)
        }
    }

    fun setDanmuListener(listener: DanmuListener) {
        danmuListener = listener
    }

    fun startPeriodicTask() {
        // A second start while running is ignored, so only one chain of ticks ever exists.
        if (running) return
        running = true
        handler.postDelayed(task, PERIOD)
    }

    fun stopPeriodicTask() {
        running = false
        handler.removeCallbacks(task)
    }

    fun destroy() {
        stopPeriodicTask()
        danmuListener = null
        bean = null
    }

    interface DanmuListener {
        fun danmuRun(bean: MutableList<DanMuListData>, danmu: Boolean)
    }

    companion object {
        private const val PERIOD = 1000L
    }
}
