/*
 * Seek bar whose progress snaps to evenly spaced ticks and reports to its own
 * OnSeekChangeListener. The constructor reads the tick count from XML. It then installs an
 * internal SeekBar listener that snaps each value and forwards only snapped values. setProgress
 * with a Float rounds and then snaps the same way.
 */
package com.quatetia.seeplusearn.common.utils.seekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.quatetia.seeplusearn.R

/**
 * 进度条：可设刻度数（app:isb_ticks_count），有刻度时进度吸附到最近的刻度，
 * 例如 0..100、5 个刻度时只会停在 0/25/50/75/100。
 */
class IndicatorSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    /**
     * Receives only snapped values. Set it instead of calling setOnSeekBarChangeListener, which
     * would replace the internal snapping listener.
     */
    var onSeekChangeListener: OnSeekChangeListener? = null

    /** 刻度数，小于 2 时不吸附 */
    var ticksCount: Int = 0

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar)
        ticksCount = a.getInt(R.styleable.IndicatorSeekBar_isb_ticks_count, 0)
        // The typed array must be recycled once the tick count is read.
        a.recycle()
        super.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val snapped = snap(progress)
                // A value off the grid is replaced, which calls this method again with the snapped
                // value. Only that second call reaches the listener, so the listener never sees
                // the raw value.
                if (snapped != progress) {
                    setProgress(snapped)
                    return
                }
                onSeekChangeListener?.onSeeking(SeekParams(progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                onSeekChangeListener?.onStartTrackingTouch(this@IndicatorSeekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                onSeekChangeListener?.onStopTrackingTouch(this@IndicatorSeekBar)
            }
        })
    }

    fun setProgress(progress: Float) {
        setProgress(snap(Math.round(progress)))
    }

    private fun snap(progress: Int): Int {
        // With fewer than two ticks there is no step, and one tick would divide by zero, so
        // progress passes through.
        if (ticksCount < 2) return progress
        val step = max.toFloat() / (ticksCount - 1)
        // Example: max 100 and 5 ticks give a step of 25. 37 gives 1.48, which rounds to 1 and
        // returns 25, while 38 rounds to 2 and returns 50.
        return Math.round(Math.round(progress / step) * step)
    }
}
