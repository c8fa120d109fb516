/*
 * Shows either the viewing history or the favorites as a three-column grid, chosen by the int
 * extra that start() puts into the launch intent. initData reads that extra, sets the title, wires
 * the grid and refresh layout, asks the view model for the first page and shows a banner ad.
 * initObserver then feeds the view model's record list into the adapter and lets hasMoreData
 * switch load-more on or off. Tapping a cell hands the record to DJXDetailActivity through that
 * activity's static fields rather than through intent extras.
 */
package com.quatetia.seeplusearn.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.adaction.BannerAdStateDelegate
import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.common.extensions.dpToPx
import com.quatetia.seeplusearn.ui.decorations.GridSpacingItemDecoration
import com.quatetia.seeplusearn.databinding.ActivityAllRecordBinding
import com.quatetia.seeplusearn.ui.adapter.AllRecordAdapter
import com.quatetia.seeplusearn.viewmodel.AllRecordViewModel
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel

/**
 * 全部记录Activity
 */
class AllRecordActivity : BaseActivity<ActivityAllRecordBinding, AllRecordViewModel>() {

    private val adsViewModel: AdsViewModel  by lazy { App.adsViewModel }
    /**
     * Assigned in initData before any use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recordTitle : String
    /**
     * Stays 0 (TYPE_HISTORY) until initData copies the extra, and pull-to-refresh reuses it so a
     * refresh reloads the same kind of record.
     */
    private var recordType = 0

    /**
     * 伴生对象，存放常量和启动方法
     */
    companion object {
        private const val EXTRA_TYPE = "type"

        // 记录类型
        const val TYPE_HISTORY = 0
        const val TYPE_FAVORITE = 1

        /**
         * 启动AllRecordActivity的便捷方法
         * @param context 上下文
         * @param type 记录类型（历史记录或收藏记录）
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, AllRecordActivity::class.java).apply {
                putExtra(EXTRA_TYPE, type)
            }
            context.startActivity(intent)
        }
    }

    // 列表适配器
    private val adapter by lazy {
        // The clicked record goes into DJXDetailActivity's static outerDrama and enterFrom fields
        // before startActivity, and the enter source is DRAMA_HISTORY for favorites too.
        AllRecordAdapter(onItemClick = { item ->
            //跳转详情页
            DJXDetailActivity.outerDrama = item
            DJXDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DRAMA_HISTORY
            val intent = Intent(this, DJXDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        })
    }

    /**
     * 创建视图绑定
     */
    override fun getViewBinding(): ActivityAllRecordBinding {
        return ActivityAllRecordBinding.inflate(layoutInflater)
    }

    /**
     * 获取ViewModel类
     */
    override fun getViewModelClass(): Class<AllRecordViewModel> {
        return AllRecordViewModel::class.java
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        super.initData()

        // 获取记录类型
        recordType = intent.getIntExtra(EXTRA_TYPE, 0)
        // A missing extra defaults to 0, which means history; any other value gets the favorites
        // title, so type 1 and type 5 both show 收藏记录.
        recordTitle = if (recordType == TYPE_HISTORY) "历史记录" else "收藏记录"
        setTitle(recordTitle)

        // 设置RecyclerView和刷新控件
        setupRecyclerView()

        // 加载初始数据
        loadData()

        // 设置banner
        adsViewModel.run {
            // The banner is placed in binding.bannerAdView with a delegate tied to the MINE_BOTTOM
            // trigger, and App.isVip() is handed to AdShowManager.
            AdShowManager.showBannerAd(this@AllRecordActivity,binding.bannerAdView,object :BannerAdStateDelegate(adsViewModel, AdTrigger.MINE_BOTTOM.value){
            },App.isVip())
        }


    }


    /**
     * 初始化观察者
     */
    override fun initObserver() {
        // A null hasMoreData counts as false, so load-more stays off until the view model reports
        // more pages; this overrides the setEnableLoadMore(true) made in setupRefreshLayout.
        super.initObserver()

        // 观察记录列表数据
        viewModel.recordList.observe(this) { recordList ->
            recordList?.let {
                adapter.submitList(it)
            }
        }

        // 观察是否有更多数据
        viewModel.hasMoreData.observe(this) { hasMore ->
            binding.refreshLayout.setEnableLoadMore(hasMore == true)
        }

    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(this@AllRecordActivity, 3) // 3列网格布局
            adapter = this@AllRecordActivity.adapter
            // The decoration gets the same column count, 3, as the grid, plus a 12 dp gap
            // converted to pixels for this screen's density.
            addItemDecoration(GridSpacingItemDecoration(3, this@AllRecordActivity.dpToPx(12), true)) // 间距
        }

        // 设置刷新控件
        setupRefreshLayout()
    }


    /**
     * 设置刷新控件监听器
     */
    private fun setupRefreshLayout() {
        binding.refreshLayout.apply {
            // 启用下拉刷新
            setEnableRefresh(true)

            // 启用上拉加载更多
            setEnableLoadMore(true)

            // 下拉刷新监听
            setOnRefreshListener {
                // 刷新时重新加载第一页数据
                viewModel.loadRecords(recordType)
                binding.refreshLayout.finishRefresh()
            }

            // 上拉加载更多监听
            setOnLoadMoreListener {
                // 加载更多数据
                viewModel.loadMoreRecords()
                binding.refreshLayout.finishLoadMore()
            }
        }
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        viewModel.loadRecords(recordType)
    }

    /**
     * 是否使用通用标题栏
     */
    override fun useCommonTitleBar(): Boolean {
        return true
    }
}
