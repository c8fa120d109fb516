package com.quatetia.seeplusearn.viewmodel.video

import com.quatetia.seeplusearn.common.base.BaseViewModel

/**
 * 影视标签页的 ViewModel：页面数据随参数传入，这里没有请求
 */
class VideoLabelViewModel : BaseViewModel()
