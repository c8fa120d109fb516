/*
 * Holds two mutable Boolean LiveData flags for the ad and drama SDK initialization results; this
 * class never sets them.
 */
package com.quatetia.seeplusearn.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quatetia.seeplusearn.common.base.BaseViewModel

class CsjSdkInitViewModel : BaseViewModel() {
    val adInitResult = MutableLiveData<Boolean>()
    val djxInitResult = MutableLiveData<Boolean>()
}
