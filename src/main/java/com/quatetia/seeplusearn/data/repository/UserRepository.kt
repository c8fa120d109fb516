/*
 * Login and profile calls; login is the step that sets ApiClient.token for later requests.
 */
package com.quatetia.seeplusearn.data.repository

import com.quatetia.seeplusearn.data.api.ApiClient
import com.quatetia.seeplusearn.data.model.remote.user.LoginData
import com.quatetia.seeplusearn.data.model.remote.user.UserInfoData

class UserRepository {
    /** 登录，保存令牌 */
    suspend fun login(adId: String): LoginData {
        // When login fails, this throws ApiException before the token changes.
        val data = ApiClient.service.login(mapOf("adId" to adId)).result()
        // A null token clears the header for later requests.
        ApiClient.token = data.token
        return data
    }

    /**
     * Returns the current user's profile.
     */
    suspend fun findUserInfo(): UserInfoData = ApiClient.service.userInfo().result()

    /** 修改昵称，返回新昵称 */
    suspend fun updateUserNickname(nickname: String): String =
        ApiClient.service.updateNickname(mapOf("nickname" to nickname)).result()
}
