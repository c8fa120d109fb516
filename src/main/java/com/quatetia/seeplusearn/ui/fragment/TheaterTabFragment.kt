/*
 * Shows one category's dramas in a two-column staggered grid and inserts a native ad slot after
 * every fourth drama. The tab name comes from the arguments set by newInstance. loadData requests
 * the category from the base-class viewModel, converts each result into TheaterItem entries stored
 * under the tab in theaterContentMap, and then calls search with the current keyword on the
 * activity-scoped theaterViewModel. The adapter receives items only from the searchKeyword
 * observer, which filters the stored items by title.
 */
package com.quatetia.seeplusearn.ui.fragment

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.adaction.NativeAdStateDelegate
import com.quatetia.seeplusearn.common.base.BaseFragment
import com.quatetia.seeplusearn.data.model.local.TheaterItem
import com.quatetia.seeplusearn.databinding.FragmentTheaterTabBinding
import com.quatetia.seeplusearn.ui.activity.DJXDetailActivity
import com.quatetia.seeplusearn.ui.adapter.TheaterListAdapter
import com.quatetia.seeplusearn.ui.decorations.GridSpacingItemDecoration
import com.quatetia.seeplusearn.viewmodel.TheaterViewModel
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel

/**
 * 剧场分类Tab内容 Fragment
 */
class TheaterTabFragment : BaseFragment<FragmentTheaterTabBinding, TheaterViewModel>() {

    /**
     * Null when the fragment was not created through newInstance; loadData and the keyword
     * observer then do nothing.
     */
    private val tabName: String? by lazy { arguments?.getString(ARG_TAB_NAME) }
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    /** TheaterActivity 的 ViewModel：持有搜索关键词 */
    private val theaterViewModel: TheaterViewModel by activityViewModels()
    /**
     * Assigned in setupRecyclerView; it must exist before the keyword observer submits a list.
     */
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
            onDramaClick = { drama ->
                viewModel.dramaListResult.value?.find { it.id.toString() == drama.id }?.let {
                    DJXDetailActivity.outerDrama = it
                    DJXDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
                    startActivity(Intent(context, DJXDetailActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            },
            onAdShow = { placeholder ->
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

        // Converts dp to px and truncates. At density 2.625, 12 dp is 31.5, which becomes 31 px.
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

            // 剧目列表转为列表项（每 AD_INTERVAL 部剧后一个广告位）存入该分类，再按当前关键词刷新列表
            viewModel.dramaListResult.observe(viewLifecycleOwner) { dramas ->
                viewModel.theaterContentMap.value = mapOf(tab to dramas.flatMapIndexed { i, d ->
                    listOfNotNull(
                        TheaterItem.Drama(d.id.toString(), d.title ?: "", d.coverImage ?: "", getString(R.string.theater_episode_count, d.total), tab),
                        TheaterItem.Ad().takeIf { i % AD_INTERVAL == AD_INTERVAL - 1 }
                    )
                })
                // Runs the new data through the same keyword path; an unset keyword is treated as
                // an empty string.
                theaterViewModel.search(theaterViewModel.searchKeyword.value ?: "")
            }
        }
    }

    override fun initObserver() {
        super.initObserver()

        // If this tab has no entry in theaterContentMap yet, nothing is submitted.
        theaterViewModel.searchKeyword.observe(viewLifecycleOwner) { keyword ->
            // 根据搜索关键词过滤当前分类下的内容
            tabName?.let { tab ->
                viewModel.theaterContentMap.value?.get(tab)?.let { items ->
                    val filteredItems = if (keyword.isNullOrBlank()) {
                        // A null or blank keyword shows every item, including ad slots.
                        items
                    } else {
                        // A non-blank keyword keeps dramas whose titles contain it, ignoring case;
                        // for example, "love" matches "Love Story". Ad slots are always removed,
                        // so search results have no ads.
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
         * Used as a modulo in loadData: an ad follows each drama whose index leaves a remainder of
         * 3.
         */
        private const val AD_INTERVAL = 4 // 每4部剧后插一个广告位
        
        /**
         * Storing the tab name in the arguments bundle lets it survive fragment recreation.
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
