/*
 * Checks the failure paths of launchRequest. The run helper starts a request, routes onError into
 * errorState and idles the main looper so the results are in place before the asserts.
 */
package com.quatetia.seeplusearn.common.base

import com.quatetia.seeplusearn.data.api.ApiResponse
import org.robolectric.RobolectricTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper
import java.io.IOException

/**
 * launchRequest 的失败分支：普通异常只进 errorState，后端业务异常还带着状态码进 apiException。
 */
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    private fun run(vm: BaseViewModel, request: () -> Unit) {
        vm.launchRequest(
            request = { request() },
            onError = { vm.errorState.value = it }
        )
        // Lets the posted work finish; without it errorState and loadingState could still hold
        // their earlier values.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun failedRequestFillsErrorStateOnly() {
        val vm = BaseViewModel()
        run(vm) { throw IOException("连接失败") }
        assertEquals("连接失败", vm.errorState.value)
        assertNull(vm.apiException.value)
        // A plain exception also leaves the loading state as Error.
        assertTrue(vm.loadingState.value is LoadingState.Error)
    }

    @Test
    fun nonSuccessCodeFillsApiException() {
        val vm = BaseViewModel()
        // result() on a response with a code that is not a success throws. Its code and message
        // reach apiException, and the message reaches errorState too.
        run(vm) { ApiResponse<Unit>(code = 510, msg = "没有播放权限").result() }
        assertEquals(510, vm.apiException.value?.code)
        assertEquals("没有播放权限", vm.apiException.value?.message)
        assertEquals("没有播放权限", vm.errorState.value)
    }
}
