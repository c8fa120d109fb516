package com.quatetia.seeplusearn.ui.fragment

import android.os.Bundle

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.adaction.NativeAdStateDelegate
import com.quatetia.seeplusearn.common.base.BaseFragment
import com.quatetia.seeplusearn.data.model.local.TheaterItem
import com.quatetia.seeplusearn.databinding.FragmentTheaterTabBinding
import com.quatetia.seeplusearn.ui.adapter.TheaterListAdapter
import com.quatetia.seeplusearn.ui.decorations.GridSpacingItemDecoration
import com.quatetia.seeplusearn.viewmodel.TheaterViewModel
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel

/**
 * 剧场分类Tab内容 Fragment
 */
class TheaterTabFragment : BaseFragment<FragmentTheaterTabBinding, TheaterViewModel>() {

    /**
     * This is null when the fragment is built without newInstance; then no data is requested and
     * search filtering does nothing.
     */
    private val tabName: String? by lazy { arguments?.getString(ARG_TAB_NAME) }
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    private lateinit var adapter: TheaterListAdapter

    override fun getViewBinding(): FragmentTheaterTabBinding = FragmentTheaterTabBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<TheaterViewModel> = TheaterViewModel::class.java

    override fun initData() {
        super.initData()

        setupRecyclerView()
        loadData()
    }

    private fun setupRecyclerView() {
        adapter = TheaterListAdapter(
            onDramaClicked = { drama ->
            },
            onPlaceholderClicked = { placeholder ->
                // 处理广告位点击
                AdShowManager.showGlobalNativeAd(
                    requireActivity(),
                    placeholder,
                    object : NativeAdStateDelegate(adsViewModel, AdTrigger.MINE_NATIVE.value) {
                        // 使用默认实现
                    },
                    App.isVip()
                )
            }
        )

        // The dp value is converted to pixels and truncated: 12 dp at density 2.625 is 31.5, which
        // becomes 31 px.
        val spacingPx = (SPACING_DP * resources.displayMetrics.density).toInt()

        binding.recyclerView.run {
            layoutManager = StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@TheaterTabFragment.adapter
            addItemDecoration(
                GridSpacingItemDecoration(SPAN_COUNT, spacingPx, true)
            )
        }
    }

    private fun loadData() {
        tabName?.let { tab ->
            // 请求该分类下的剧目数据
            viewModel.requestDramaByCategory(tab, 0, 10, 0)

            // 观察剧目列表结果（暂不处理）
            viewModel.dramaListResult.observe(viewLifecycleOwner) { dramas ->
            }
        }
    }

    override fun initObserver() {
        super.initObserver()

        // Filtering reads theaterContentMap as it is when the keyword changes, so a later change
        // to the map alone does not refresh the list. If the map has no entry for this tab, the
        // list is left unchanged.
        viewModel.searchKeyword.observe(viewLifecycleOwner) { keyword ->
            // 根据搜索关键词过滤当前分类下的内容
            tabName?.let { tab ->
                viewModel.theaterContentMap.value?.get(tab)?.let { items ->
                    val filteredItems = if (keyword.isNullOrBlank()) {
                        items
                    } else {
                        // A non-blank keyword drops every ad placeholder and keeps only dramas
                        // whose title contains the keyword, ignoring case. A blank keyword keeps
                        // the full list, ads included.
                        items.filter { 
                            when (it) {
                                is TheaterItem.Drama -> 
                                    it.title.contains(keyword, ignoreCase = true)
                                is TheaterItem.Ad -> 
                                    false // 广告位不参与搜索过滤
                            }
                        }
                    }
                    adapter.submitList(filteredItems)
                }
            }
        }
    }

    override fun initClick() {
        super.initClick()
    }

    companion object {
        private const val ARG_TAB_NAME = "tab_name"
        private const val SPAN_COUNT = 2 // 每行显示2个
        private const val SPACING_DP = 12 // 间距（dp）
        
        /**
         * The tab name is stored in the arguments so it survives when the system recreates the
         * fragment.
         */
        fun newInstance(tabName: String): TheaterTabFragment {
            val fragment = TheaterTabFragment()
            val args = Bundle().apply {
                putString(ARG_TAB_NAME, tabName)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
