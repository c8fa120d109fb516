/*
 * A dialog with three seek bars for danmaku line count, opacity and speed. It keeps its own copy
 * of the three values: the constructor and setValue set them, and showValue pushes them into the
 * bars. Every drag updates one value and reports all three at once to the listener. If setValue is
 * called before onCreate, it only stores the values because the bars are still null; onCreate then
 * displays them.
 */
package com.quatetia.seeplusearn.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.common.utils.seekbar.IndicatorSeekBar
import com.quatetia.seeplusearn.common.utils.seekbar.OnSeekChangeListener
import com.quatetia.seeplusearn.common.utils.seekbar.SeekParams

/**
 * 弹幕设置：显示区域（行数）、不透明度、速度三条进度
 */
class DanmuSettingDialog(
    activity: Activity,
    private val isFullscreen: Boolean,
    private var line: Int,
    private var alpha: Int,
    mode: Boolean,
    private var speed: Int
) : Dialog(activity) {

    private var listener: OnItemSeekbarListener? = null
    private var seekBarLine: IndicatorSeekBar? = null
    private var seekBarAlpha: IndicatorSeekBar? = null
    private var seekBarSpeed: IndicatorSeekBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_danmu_setting)
        // In fullscreen the dialog docks to the end edge; otherwise it sits at the bottom.
        window?.setGravity(if (isFullscreen) Gravity.END else Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        seekBarLine = findViewById(R.id.seekBarLine)
        seekBarAlpha = findViewById(R.id.seekBarAlpha)
        seekBarSpeed = findViewById(R.id.seekBarSpeed)
        // The bars are set to their values before any seek listener is attached, so this initial
        // setup cannot pass through seekListener.
        showValue()
        seekBarLine?.onSeekChangeListener = seekListener { line = it }
        seekBarAlpha?.onSeekChangeListener = seekListener { alpha = it }
        seekBarSpeed?.onSeekChangeListener = seekListener { speed = it }
    }

    /** 打开前刷新为当前值 */
    fun setValue(line: Int, alpha: Int, speed: Int) {
        this.line = line
        this.alpha = alpha
        this.speed = speed
        showValue()
    }

    private fun showValue() {
        seekBarLine?.setProgress(line.toFloat())
        seekBarAlpha?.setProgress(alpha.toFloat())
        seekBarSpeed?.setProgress(speed.toFloat())
    }

    /**
     * Builds one listener per bar. The set lambda writes that bar's field, and then the full
     * triple is reported. For example, dragging speed to 5 while line is 3 and alpha is 80 reports
     * (3, 80, 5).
     */
    private fun seekListener(set: (Int) -> Unit) = object : OnSeekChangeListener {
        override fun onSeeking(seekParams: SeekParams) {
            set(seekParams.progress)
            listener?.onSeekbar(line, alpha, speed)
        }

        override fun onStartTrackingTouch(indicatorSeekBar: IndicatorSeekBar?) {}

        override fun onStopTrackingTouch(indicatorSeekBar: IndicatorSeekBar?) {}
    }

    fun setListener(listener: OnItemSeekbarListener) {
        this.listener = listener
    }

    interface OnItemSeekbarListener {
        fun onSeekbar(danmuLine: Int, danmuAlpha: Int, danmuSpeed: Int)
    }
}
