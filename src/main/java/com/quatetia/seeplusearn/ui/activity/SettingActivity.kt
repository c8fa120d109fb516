/*
 * Shows a nickname editor prefilled from the cached user info and saves the trimmed text through
 * UserViewModel. The nickname the server returns is written back into the cache. Errors appear as
 * toasts, and a native ad fills the bottom slot.
 */
package com.quatetia.seeplusearn.ui.activity

import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.adaction.NativeAdStateDelegate
import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.common.utils.ToastUtil
import com.quatetia.seeplusearn.databinding.ActivitySettingBinding
import com.quatetia.seeplusearn.viewmodel.UserViewModel

/**
 * 设置页：修改昵称，底部原生广告
 */
class SettingActivity : BaseActivity<ActivitySettingBinding, UserViewModel>() {

    override fun getViewBinding(): ActivitySettingBinding = ActivitySettingBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<UserViewModel> = UserViewModel::class.java

    override fun useCommonTitleBar(): Boolean = true

    override fun initData() {
        super.initData()
        setTitle(R.string.setting_title)
        binding.etNickname.setText(App.instance.userInfo.nickname)
        // The ad is tied to the SETTING_NATIVE trigger and receives the current VIP flag.
        AdShowManager.showNativeAd(
            this,
            binding.adsView,
            object : NativeAdStateDelegate(App.adsViewModel, AdTrigger.SETTING_NATIVE.value) {},
            App.isVip()
        )
    }

    override fun initObserver() {
        super.initObserver()
        // 保存成功：后台返回的新昵称写入缓存的用户信息
        viewModel.updateUserNicknameResult.observe(this) {
            // copy keeps every other user field and replaces only the nickname, using the value
            // the server returned.
            App.instance.userInfo = App.instance.userInfo.copy(nickname = it)
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initClick() {
        super.initClick()
        binding.btnSave.setOnClickListener {
            // Leading and trailing spaces are dropped before sending, and an empty field is still
            // sent.
            viewModel.updateUserNickname(binding.etNickname.text.toString().trim())
        }
    }
}
