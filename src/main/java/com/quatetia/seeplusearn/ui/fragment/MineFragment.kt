/*
 * Shows the user's profile header, a horizontal strip of watch history, a native ad slot and
 * shortcuts to settings, record lists and customer service. initData fills the header from the
 * user info cached on App.instance, or asks the view model to fetch it, then sets up the history
 * list and posts the ad. Each time the fragment becomes visible it repeats the profile check,
 * reloads history and posts the ad again. View model results arrive through the observers in
 * initObserver. The customer service entry opens a URL from the system config in a way chosen by
 * its jump type.
 */
package com.quatetia.seeplusearn.ui.fragment

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.adaction.NativeAdStateDelegate
import com.quatetia.seeplusearn.common.base.BaseFragment
import com.quatetia.seeplusearn.common.extensions.dpToPx
import com.quatetia.seeplusearn.common.extensions.setOnSafeClickListener
import com.quatetia.seeplusearn.common.utils.HorizontalSpacingItemDecoration
import com.quatetia.seeplusearn.common.utils.mainHandler
import com.quatetia.seeplusearn.common.utils.ToastUtil
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.databinding.FragmentMineBinding
import com.quatetia.seeplusearn.ui.activity.AllRecordActivity
import com.quatetia.seeplusearn.ui.activity.DJXDetailActivity
import com.quatetia.seeplusearn.ui.activity.SettingActivity
import com.quatetia.seeplusearn.ui.activity.WebActivity
import com.quatetia.seeplusearn.ui.adapter.HistoryRecordAdapter
import com.quatetia.seeplusearn.viewmodel.MineViewModel
import com.jingzhixing.fj.common.utils.GlideUtil

class MineFragment : BaseFragment<FragmentMineBinding, MineViewModel>() {
    private val TAG = "MineFragment"
    /**
     * Request code that goCustomer passes to startActivityForResult when the jump type is 1.
     */
    val MINEREQUEST_CODE =90
    /**
     * 广告ViewModel
     */
    private val adsViewModel by lazy {
        App.adsViewModel
    }
    /**
     * 历史记录适配器
     */
    private val historyRecordAdapter =
        HistoryRecordAdapter { historyRecord ->
            DJXDetailActivity.outerDrama = historyRecord
            // The tapped record and the history entry source reach DJXDetailActivity only through
            // its companion fields, so both are assigned before the activity is started.
            DJXDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DRAMA_HISTORY
            val intent = Intent(context, DJXDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

    override fun getViewBinding(): FragmentMineBinding = FragmentMineBinding.inflate(layoutInflater)
    override fun getViewModelClass(): Class<out MineViewModel> = MineViewModel::class.java

    override fun initData() {
        super.initData()
        loadUserData()
        setupHistoryRecord()
        showAd()
    }
    private fun showAd() {
        // Runs 100 ms later on the main handler and reads binding at that point. Because
        // onFragmentVisibilityChanged also calls showAd, each time the fragment becomes visible
        // another ad request is posted.
        mainHandler.postDelayed({
            AdShowManager.showNativeAd(
                requireActivity(),
                binding.bannerAdView,
                object : NativeAdStateDelegate(adsViewModel, AdTrigger.MINE_BOTTOM.value) {},
                App.isVip(),
            )
        }, 100)
    }
    private fun setupHistoryRecord() {
        val rvHistoryRecord = binding.rvHistoryRecord
        rvHistoryRecord.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvHistoryRecord.adapter = historyRecordAdapter
        // Converts 12 dp to pixels for the gap between history items.
        val spacing = requireContext().dpToPx(12)
        rvHistoryRecord.addItemDecoration(HorizontalSpacingItemDecoration(spacing, true))
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.userInfoResult.observe(viewLifecycleOwner) {
            // The fetched user info replaces the app-wide cache before the header is redrawn, so
            // later loadUserData calls find it and skip the request.
            App.instance.userInfo = it
            updateUserInfo()
        }
        viewModel.historyListResult.observe(viewLifecycleOwner) { records ->
            records?.let {
                // A null list is ignored and the old items stay. The scroll runs in submitList's
                // commit callback, after the new list is applied, so position 0 is the new list's
                // first record.
                historyRecordAdapter.submitList(it.toMutableList()){
                    binding.rvHistoryRecord.smoothScrollToPosition(0)
                }
            }
        }
    }

    override fun initClick() {
        super.initClick()
        binding.ivSettings.setOnSafeClickListener {
            requireContext().startActivity(Intent(requireContext(), SettingActivity::class.java))
        }

        binding.llHistoryRecord.setOnSafeClickListener { AllRecordActivity.start(requireContext(), AllRecordActivity.TYPE_HISTORY) }

        binding.llMyCollect.setOnSafeClickListener { AllRecordActivity.start(requireContext(), AllRecordActivity.TYPE_FAVORITE) }

        binding.llCustomer.setOnSafeClickListener {
            goCustomer()
        }
    }

    /**
     * 加载用户数据
     */
    private fun loadUserData() {
        val cacheUserInfo = App.instance.userInfo
        val cacheNickName = cacheUserInfo.nickname
        val cacheUserId = cacheUserInfo.id
        // Both values must be non-blank to use the cache. For example, a null or blank nickname
        // with a valid id still triggers viewModel.loadUserInfo.
        if (!cacheNickName.isNullOrBlank() && cacheUserId.isNotBlank()) {
            updateUserInfo()
        } else {
            viewModel.loadUserInfo()
        }
    }

    /**
     * 更新用户信息
     */
    private fun updateUserInfo() {
        // A null nickname shows the "not logged in" text.
        binding.tvNickname.text = App.instance.userInfo.nickname ?: "未登录"
        binding.tvUserId.text = "ID: ${App.instance.userInfo.id}"
        GlideUtil.loadImage(
            requireContext(),
            App.instance.userInfo.avatarUrl,
            binding.ivAvatar
        )
    }

    /**
     * Only the change to visible does work. Hiding the fragment leaves the header, history and ad
     * untouched.
     */
    override fun onFragmentVisibilityChanged(isVisible: Boolean) {
        super.onFragmentVisibilityChanged(isVisible)
        if (isVisible) {
            loadUserData()
            viewModel.loadHistoryList()
            showAd()
        }
    }

    private fun goCustomer() {
        // Missing system info, complaint config or URL all collapse to an empty string, which
        // shows a toast and returns.
        val serUrl: String = AppDataManager.getSystemInfoData()?.complaintConfig?.serviceUrl ?: ""
        if (TextUtils.isEmpty(serUrl)) {
            ToastUtil.showMessage("暂无客服，请稍后再试。")
            return
        }

        val jumpType: Int? = AppDataManager.getSystemInfoData()?.complaintConfig?.jumpType
        // Jump type 1 opens the URL in an external handler with a new, cleared task. Type 2 loads
        // it in WebActivity with code 0. Type 3 opens it externally with only NEW_TASK. A null or
        // any other value does nothing.
        if (jumpType == 1) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(serUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // As jump type 3: no installed app for the URL is caught, not a crash.
            try {
                startActivityForResult(intent, MINEREQUEST_CODE)
            } catch (e: Exception) {
                ToastUtil.showMessage("未安装微信或不支持该操作")
            }
        } else if (jumpType == 2) {
            val activity = requireActivity()
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("code", 0)
            intent.putExtra("url", serUrl)
            activity.startActivity(intent)
        } else if (jumpType == 3) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(serUrl))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                ToastUtil.showMessage("未安装微信或不支持该操作")
            }
        }
    }


    companion object {
        /**
         * Creates the fragment without arguments, since its state comes from App and the view
         * model.
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}
