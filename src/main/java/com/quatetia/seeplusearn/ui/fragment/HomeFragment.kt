/*
 * Hosts a short-drama feed widget from DJXSdk inside this fragment's container and opens
 * DJXDetailActivity when a drama in the feed is picked. The widget is built by initDjx, either in
 * initData if the SDK has already started or later when the shared djxInitResult LiveData reports
 * true. Loading and error states from DramaViewModel drive a loading dialog and toasts. Visibility
 * and lifecycle events are forwarded by hand to the widget's fragment, but only once djxWidget is
 * non-null.
 */
package com.quatetia.seeplusearn.ui.fragment

import android.content.Intent
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.common.base.BaseFragment
import com.quatetia.seeplusearn.common.base.LoadingState
import com.quatetia.seeplusearn.common.extensions.setOnSafeClickListener
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.common.utils.ToastUtil
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.databinding.FragmentHomeBinding
import com.quatetia.seeplusearn.ui.activity.DJXDetailActivity
import com.quatetia.seeplusearn.viewmodel.DramaViewModel
import com.zx.ad.dj.DJXHolder

class HomeFragment : BaseFragment<FragmentHomeBinding, DramaViewModel>() {

    private val TAG = "HomeFragment"

    companion object {

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }

    }

    override fun getViewBinding(): FragmentHomeBinding =
        FragmentHomeBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<DramaViewModel> =
        DramaViewModel::class.java

    /**
     * Shared app-wide instance read from App, not scoped to this fragment.
     */
    private val csjSdkInitViewModel by lazy {
        App.csjSdkInitViewModel
    }

    private val adsViewModel by lazy {
        App.adsViewModel
    }

    override fun initObserver() {
        super.initObserver()
        // Covers an SDK start that finishes after this view exists; a false result leaves the
        // container empty.
        csjSdkInitViewModel.djxInitResult.observe(viewLifecycleOwner) {
            LogUtil.d(TAG, "djxInitResult>>> $it")
            if (it) {
                //短剧初始化
                initDjx()
            }
        }
        viewModel.loadingState.observe(viewLifecycleOwner) {
            when (it) {
                is LoadingState.Loading -> showLoadingDialog()
                is LoadingState.Success -> dismissLoadingDialog()
                is LoadingState.Error -> dismissLoadingDialog()
            }
        }
        viewModel.errorState.observe(viewLifecycleOwner) { msg ->
            ToastUtil.showMessage(msg)
        }
    }

    override fun initClick() {
        super.initClick()
        // An empty handler that still claims clicks on the root view.
        binding.root.setOnSafeClickListener { /* 空点击 */ }
    }

    override fun initData() {
        super.initData()
        // Covers an SDK that had already started before this fragment was created.
        if (DJXSdk.isStartSuccess()) {
            //短剧初始化
            initDjx()
        }
    }

    private var djxWidget: IDJXWidget? = null

    /**
     * 剧场初始化加载
     */
    private fun initDjx() {
        LogUtil.d(TAG, "init>>> ${DJXSdk.isStartSuccess()}")
        // When system info or its short-drama configuration is absent, both settings fall back to
        // 0.
        djxWidget = DJXHolder.loadDramaDraw(
            AppDataManager.getSystemInfoData()?.shortDramaConfiguration?.freeSet ?: 0,
            AppDataManager.getSystemInfoData()?.shortDramaConfiguration?.lockSet ?: 0,
            null,
            null,
            null,
        ) { context, drama, playDuration ->
            DJXDetailActivity.outerDrama = drama
            // The drama and entry source reach the detail screen through static fields, not intent
            // extras.
            DJXDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
            val intent = Intent(context, DJXDetailActivity::class.java)
            // A start from a non-Activity context needs a new task, so the flag is set regardless
            // of the context type.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("key_drama_play_duration", playDuration)
            context.startActivity(intent)
        }

        djxWidget?.fragment?.let {
            // Passes the current visibility hint to the new widget fragment before it is attached.
            it.setUserVisibleHint(userVisibleHint)
        }

        // Widget初始化成功后可进行加载
        djxWidget?.let {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_container, it.fragment)
            // Commits synchronously and does not throw if state has already been saved, so the
            // widget fragment is in place at once.
            transaction.commitNowAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // The widget fragment does not get this call by itself, so it is forwarded here.
        djxWidget?.fragment?.onResume()
    }

    override fun onPause() {
        super.onPause()
        djxWidget?.fragment?.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        djxWidget?.fragment?.onHiddenChanged(hidden)
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Keeps the widget fragment's visibility hint in step with this fragment's hint.
        djxWidget?.fragment?.setUserVisibleHint(isVisibleToUser)
    }


}
