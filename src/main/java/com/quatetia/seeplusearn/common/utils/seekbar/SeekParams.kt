package com.quatetia.seeplusearn.common.utils.seekbar

/**
 * 拖动时回传的参数
 * @param progress 当前进度
 */
class SeekParams(val progress: Int)
