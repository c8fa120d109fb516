/*
 * Exposes one nickname update: the repository call runs inside launchRequest, its returned string
 * is posted to updateUserNicknameResult, and any failure goes to the shared errorState.
 */
package com.quatetia.seeplusearn.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.repository.UserRepository

class UserViewModel: BaseViewModel() {
    private val userRepository = UserRepository()

    /**
     * Receives the repository's returned string, set only after the request succeeds.
     */
    val updateUserNicknameResult= MutableLiveData<String>()

    fun updateUserNickname(nickname:String){
        launchRequest(
            request = {
                val result = userRepository.updateUserNickname(nickname)
                updateUserNicknameResult.value = result
            },
            onError = { error ->
                errorState.value = error
            }
        )
    }
}
