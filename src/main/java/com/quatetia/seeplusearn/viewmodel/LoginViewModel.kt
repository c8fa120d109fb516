/*
 * Logs in through UserRepository inside launchRequest. The returned LoginData goes to loginResult,
 * and a failure goes to errorState.
 */
package com.quatetia.seeplusearn.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.model.remote.user.LoginData
import com.quatetia.seeplusearn.data.repository.UserRepository

class LoginViewModel : BaseViewModel() {
    private val userRepository by lazy { UserRepository() }
    val loginResult = MutableLiveData<LoginData>()
    /**
     * 登录
     */
    fun login(adId: String = "0") {
        // When no argument is given, adId is sent as the string "0".
        launchRequest(
            request = {
                val result = userRepository.login(adId)
                loginResult.value = result
            }, onError = {
                errorState.value = it
            }
        )
    }
}
