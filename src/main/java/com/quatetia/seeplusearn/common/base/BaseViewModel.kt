/*
 * Base class for ViewModels that runs network calls as coroutines and reports the outcome through
 * three LiveData streams. launchRequest runs on viewModelScope, so clearing the ViewModel cancels
 * it. It moves loadingState from Loading to Success or Error. launchRequestGlobal runs on
 * GlobalScope with the IO dispatcher, outlives the ViewModel and never touches loadingState. Both
 * rethrow cancellation, publish any ApiException with its status code, and pass a readable message
 * to onError, which defaults to errorState.
 */
package com.quatetia.seeplusearn.common.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ViewModel 基类：加载状态、错误信息和业务异常（带状态码）
 */
open class BaseViewModel : ViewModel() {
    /** 错误信息 */
    val errorState = MutableLiveData<String>()

    /** 加载状态 */
    val loadingState = MutableLiveData<LoadingState>()

    /** 后端返回的业务异常（code + message） */
    val apiException = MutableLiveData<ApiException>()

    /**
     * 在 viewModelScope（主线程）里执行请求。失败时把信息交给 onError；
     * ApiException 还会写入 apiException。
     */
    fun launchRequest(
        request: suspend CoroutineScope.() -> Unit,
        onError: (String) -> Unit = { errorState.value = it }
    ): Job = viewModelScope.launch {
        // Set before the request runs, so observers see Loading even when the request fails at
        // once.
        loadingState.value = LoadingState.Loading
        try {
            request()
            // Reached only when the whole request block returns without throwing.
            loadingState.value = LoadingState.Success
        } catch (e: CancellationException) {
            // Rethrown so that cancellation stops the coroutine instead of being shown as an
            // error.
            throw e
        } catch (e: Exception) {
            val message = errorMessage(e)
            // Set before Error and onError, so observers of the status code are called first.
            if (e is ApiException) apiException.value = e
            loadingState.value = LoadingState.Error(message)
            onError(message)
        }
    }

    /**
     * 不随 ViewModel 取消的请求（页面关闭后仍需完成，例如结束播放记录），在 IO 线程执行，
     * 所以回调里只能用 postValue。
     */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun launchRequestGlobal(
        request: suspend CoroutineScope.() -> Unit,
        onError: (String) -> Unit = { errorState.postValue(it) }
    ): Job = GlobalScope.launch(Dispatchers.IO) {
        try {
            request()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // postValue is used because this coroutine runs on an IO thread, not the main thread.
            if (e is ApiException) apiException.postValue(e)
            onError(errorMessage(e))
        }
    }

    /**
     * An exception without a message falls back to a generic network failure text.
     */
    private fun errorMessage(e: Exception): String = e.message ?: "网络请求失败"
}
