package com.quatetia.seeplusearn.common.base

/**
 * 后端返回非成功状态码时抛出的业务异常，launchRequest 会把它放进 BaseViewModel.apiException。
 * @property code 后端状态码，例如 510 表示没有播放权限
 */
class ApiException(val code: Int, override val message: String) : Exception(message)
