/*
 * Forwards drama play history to the backend.
 */
package com.quatetia.seeplusearn.data.repository

import com.quatetia.seeplusearn.data.api.AddHistoryRequest
import com.quatetia.seeplusearn.data.api.ApiClient

/**
 * Returns the server's Boolean, or throws ApiException on a non-200 code.
 */
class DramaRepository {
    /** 上报短剧播放历史 */
    suspend fun addHistory(request: AddHistoryRequest): Boolean =
        ApiClient.service.addHistory(request).result()
}
