package com.quatetia.seeplusearn.common.base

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

    private fun run(vm: BaseViewModel, failure: Exception) {
        vm.launchRequest(
            request = { throw failure },
            onError = { vm.errorState.value = it }
        )
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun failedRequestFillsErrorStateOnly() {
        val vm = BaseViewModel()
        run(vm, IOException("连接失败"))
        assertEquals("连接失败", vm.errorState.value)
        assertNull(vm.apiException.value)
        assertTrue(vm.loadingState.value is LoadingState.Error)
    }

    @Test
    fun apiExceptionKeepsItsCode() {
        val vm = BaseViewModel()
        run(vm, ApiException(510, "没有播放权限"))
        assertEquals(510, vm.apiException.value?.code)
        assertEquals("没有播放权限", vm.apiException.value?.message)
        assertEquals("没有播放权限", vm.errorState.value)
    }
}
