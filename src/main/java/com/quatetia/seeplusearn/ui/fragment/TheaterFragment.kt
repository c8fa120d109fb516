/*
 * Hosts the drama home widget from the DJX SDK inside fl_container and forwards this fragment's
 * lifecycle and visibility events to it. The widget is built in one of two ways: at once in
 * initData if the SDK has already started, or later when the App-wide djxInitResult reports true.
 * A drama tapped in the widget is stored in DJXDetailActivity's static fields, and then that
 * activity is started with the play duration as an extra. The search view opens TheaterActivity.
 */
package com.quatetia.seeplusearn.ui.fragment

import android.content.Intent

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.common.base.BaseFragment
import com.quatetia.seeplusearn.common.extensions.setOnSafeClickListener
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.databinding.FragmentTheaterBinding
import com.quatetia.seeplusearn.ui.activity.DJXDetailActivity
import com.quatetia.seeplusearn.ui.activity.TheaterActivity
import com.quatetia.seeplusearn.viewmodel.CsjSdkInitViewModel
import com.quatetia.seeplusearn.viewmodel.UserViewModel
import com.zx.ad.dj.DJXHolder

class TheaterFragment : BaseFragment<FragmentTheaterBinding, UserViewModel>() {

    private val TAG = "TheaterFragment"
    /**
     * Read from the App object rather than created here, so every observer sees the same SDK init
     * result.
     */
    private val csjSdkInitViewModel: CsjSdkInitViewModel by lazy { App.csjSdkInitViewModel }

    /**
     * Null until initDjx succeeds. Until then, the lifecycle forwarding below does nothing.
     */
    private var djxWidget: IDJXWidget? = null

    companion object {
        fun newInstance(): TheaterFragment {
            return TheaterFragment()
        }
    }

    override fun getViewBinding(): FragmentTheaterBinding = FragmentTheaterBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<UserViewModel> = UserViewModel::class.java

    override fun initData() {
        super.initData()
        // Covers the case where the SDK started before this fragment; otherwise the djxInitResult
        // observer builds the widget.
        if (DJXSdk.isStartSuccess()) {
            initDjx()
        }
    }

    override fun initObserver() {
        super.initObserver()
        // A false result leaves the container empty; only true triggers initDjx.
        csjSdkInitViewModel.djxInitResult.observe(viewLifecycleOwner) {
            LogUtil.d(TAG, "djxInitResult>>> ${it}")
            if (it) {
                initDjx()
            }
        }
    }

    override fun initClick() {
        super.initClick()
        binding.tvSearch.setOnSafeClickListener {
            startActivity(Intent(requireContext(), TheaterActivity::class.java))
        }

    }


    private fun initDjx() {
        LogUtil.d(TAG, "init>>> ${DJXSdk.isStartSuccess()}")
        // The free and lock values fall back to 0 when the system info or its drama configuration
        // is absent.
        djxWidget = DJXHolder.loadDramaHome(
            AppDataManager.getSystemInfoData()?.shortDramaConfiguration?.freeSet ?: 0,
            AppDataManager.getSystemInfoData()?.shortDramaConfiguration?.lockSet ?: 0,
            null
        ){ context, drama, playDuration ->
            DJXDetailActivity.outerDrama = drama
            // The drama is handed over through static fields, not the intent, so these must be set
            // before startActivity.
            DJXDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
            val intent = Intent(context, DJXDetailActivity::class.java)
            // Needed because the callback's context may not be an Activity, and starting from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("key_drama_play_duration", playDuration)
            context.startActivity(intent)
        }
        // Copies the host's current visibility hint before attaching, so the widget starts in the
        // same visible state.
        djxWidget?.fragment?.userVisibleHint = userVisibleHint
        djxWidget?.let {
            // commitNow attaches the widget synchronously. The state-loss variant lets it run even
            // after state is saved, for example when the init result arrives late.
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_container, it.fragment)
                .commitNowAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // The child widget fragment gets resume and pause explicitly, alongside the hidden and
        // visibility changes forwarded below.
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

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        djxWidget?.fragment?.userVisibleHint = isVisibleToUser
    }
}
