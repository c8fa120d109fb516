package com.quatetia.seeplusearn.data.model.remote.user

/** 用户信息 */
data class UserInfoData(
    val id: String = "",
    val nickname: String? = null,
    val avatarUrl: String? = null,
)

/** 登录结果：令牌与用户信息 */
data class LoginData(
    val token: String? = null,
    val userInfo: UserInfoData? = null,
)
