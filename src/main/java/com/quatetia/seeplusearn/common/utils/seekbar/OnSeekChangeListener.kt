/*
 * Callbacks from IndicatorSeekBar: snapped progress while moving, and the start and end of a drag.
 */
package com.quatetia.seeplusearn.common.utils.seekbar

/**
 * [IndicatorSeekBar] 的拖动监听
 */
interface OnSeekChangeListener {
    fun onSeeking(seekParams: SeekParams)
    fun onStartTrackingTouch(indicatorSeekBar: IndicatorSeekBar?)
    fun onStopTrackingTouch(indicatorSeekBar: IndicatorSeekBar?)
}
