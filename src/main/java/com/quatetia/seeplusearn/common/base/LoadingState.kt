/*
 * Three request states observed by the UI; only Error carries its message.
 */
package com.quatetia.seeplusearn.common.base

/**
 * 请求的加载状态
 */
sealed class LoadingState {
    object Loading : LoadingState()
    object Success : LoadingState()
    data class Error(val message: String) : LoadingState()
}
