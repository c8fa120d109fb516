/*
 * Envelope that every backend call returns; result unwraps it for the repositories.
 */
package com.quatetia.seeplusearn.data.api

import com.quatetia.seeplusearn.common.base.ApiException

/** 后端统一返回：code 200 为成功 */
data class ApiResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
) {
    /** 成功时返回 data，否则抛出 [ApiException] */
    @Suppress("UNCHECKED_CAST")
    fun result(): T {
        // A missing code defaults to 0 and so also throws. A null msg becomes an empty message.
        if (code != SUCCESS) throw ApiException(code, msg ?: "")
        // With code 200 and no data, the unchecked cast lets null through to the caller.
        return data as T
    }

    companion object {
        const val SUCCESS = 200
    }
}
