/*
 * The video tab. It requests the video home data, and each result rebuilds one VideoLabelFragment
 * per tab, places them in a ViewPager2 and binds the tab titles with TabLayoutMediator. Errors
 * from the view model are shown as toasts. Each label fragment can turn the outer pager's swiping
 * off and on again through LabelScrollListener.
 */
package com.quatetia.seeplusearn.ui.fragment

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.quatetia.seeplusearn.common.base.BaseFragment
import com.quatetia.seeplusearn.common.utils.ToastUtil
import com.quatetia.seeplusearn.databinding.FragmentVideoBinding
import com.quatetia.seeplusearn.ui.adapter.video.ComicLabelViewPagerAdapter
import com.quatetia.seeplusearn.viewmodel.video.VideoViewModel

/**
 * 影视页：影视首页（VideoViewModel.videoHome）的每个标签一页 VideoLabelFragment
 */
class VideoFragment : BaseFragment<FragmentVideoBinding, VideoViewModel>() {

    private val labelFragments: MutableList<Fragment> = ArrayList()

    override fun getViewBinding(): FragmentVideoBinding = FragmentVideoBinding.inflate(layoutInflater)
    override fun getViewModelClass(): Class<out VideoViewModel> = VideoViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        viewModel.videoHomePageResult.observe(viewLifecycleOwner) { home ->
            val tabs = home.tabs.orEmpty()
            // The list is cleared and refilled on every result, and a new adapter is made, so a
            // later result replaces every page.
            labelFragments.clear()
            tabs.forEach { tab ->
                val fragment = VideoLabelFragment.newInstance(tab.data, tab.title, tab.id)
                // 标签页里横向滑动排行榜时，外层标签页不跟着翻页
                fragment.labelScrollListener = object : VideoLabelFragment.LabelScrollListener {
                    override fun scroll(scroll: Boolean) {
                        // false stops the user from swiping the outer pager; true allows it again.
                        binding.viewPager.isUserInputEnabled = scroll
                    }
                }
                labelFragments.add(fragment)
            }
            binding.viewPager.adapter =
                ComicLabelViewPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, labelFragments)
            // Fragments are added one per tab in the same order as tabs, so tabs[position] titles
            // the matching page.
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.text = tabs[position].title
            }.attach()
        }
        viewModel.errorState.observe(viewLifecycleOwner) {
            ToastUtil.showMessage(it)
        }
    }

    override fun initData() {
        super.initData()
        // The result arrives later through videoHomePageResult, or through errorState if the
        // request fails.
        viewModel.videoHome()
    }

    companion object {
        fun newInstance(): VideoFragment = VideoFragment()
    }
}
