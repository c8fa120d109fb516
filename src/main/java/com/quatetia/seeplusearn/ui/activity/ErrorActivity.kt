/*
 * Error screen that, on start, asks ErrorViewModel for system info and stores each result in
 * AppDataManager. Its button copies the stored system.qq value to the clipboard, and going back
 * ends the whole process.
 */
package com.quatetia.seeplusearn.ui.activity

import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.common.utils.ClipboardUtils
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.databinding.ActivityErrorBinding
import com.quatetia.seeplusearn.viewmodel.ErrorViewModel
import kotlin.system.exitProcess

class ErrorActivity : BaseActivity<ActivityErrorBinding, ErrorViewModel>() {


    override fun getViewBinding(): ActivityErrorBinding {
        return ActivityErrorBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ErrorViewModel> {
        return ErrorViewModel::class.java
    }

    override fun initObserver() {
        viewModel.systemInfoResult.observe(this) { AppDataManager.setSystemInfoData(it) }
    }

    override fun initData() {
        binding.button.setOnClickListener {
            // Reads the stored data at click time, so the value is null until system info has
            // loaded.
            ClipboardUtils.clip(this,AppDataManager.getSystemInfoData()?.system?.qq,"客服QQ")
        }

        viewModel.loadingInitialSystemInfo()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        exitProcess(0)
    }

}
