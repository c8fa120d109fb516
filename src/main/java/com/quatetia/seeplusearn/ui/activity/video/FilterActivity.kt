/*
 * Shows a filterable, paged three-column grid of video entries with a row of top categories and
 * optional region and year label rows above it. On start, initData builds the label and grid
 * adapters and requests the filter criteria. The criteria observer fills the label rows, picks
 * default filters and requests page 1. The page observer then replaces or extends the grid. pageNo
 * and the filter strings pagez, classz, address and year are shared state: every label click,
 * refresh and load-more reads them to call pageFilteringResources. The listeners in initClick
 * attach to adapters created in initData, and while those adapters are null the ?. calls set
 * nothing.
 */
package com.quatetia.seeplusearn.ui.activity.video

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.adaction.BannerAdStateDelegate
import com.quatetia.seeplusearn.ad.adaction.NativeAdStateDelegate
import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.common.utils.StatusBarUtil
import com.quatetia.seeplusearn.data.model.remote.video.SelectData
import com.quatetia.seeplusearn.data.model.remote.video.SelectLabelListData
import com.quatetia.seeplusearn.databinding.ActivityFilterBinding
import com.quatetia.seeplusearn.ui.adapter.video.FilterAdapter
import com.quatetia.seeplusearn.ui.adapter.video.FilterLabelAdapter
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel
import com.quatetia.seeplusearn.viewmodel.video.FilterViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class FilterActivity : BaseActivity<ActivityFilterBinding, FilterViewModel>() {

    /**
     * Index into the criteria pageList of the selected top category; read each time a criteria
     * result arrives.
     */
    private var positionIndex: Int = 0
    private var linearLayoutManager: LinearLayoutManager? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var filterAdapter: FilterAdapter? = null
    /**
     * Id of the selected top category, passed as the "id" extra when a grid item is opened.
     */
    private var id: String? = null
    /**
     * Title of the selected top category, sent as the first filter string of every page request.
     */
    var pagez: String? = null
    var classz: String? = null
    var address: String? = null
    var year: String? = null
    private var rankingLabelAdapter1: FilterLabelAdapter? = null
    var rankingLabelAdapter2: FilterLabelAdapter? = null
    var rankingLabelAdapter4: FilterLabelAdapter? = null
    var rankingLabelAdapter5: FilterLabelAdapter? = null
    /**
     * 1 means the next result replaces the grid, and larger values append to it; every filter
     * change and refresh resets it to 1.
     */
    private var pageNo = 1
    /**
     * With the blank entry appended to each page, a full page fills 13 grid slots, which lines up
     * with the span lookup that widens every 13th position.
     */
    val pageSize = 12
    /**
     * True while the label panel is hidden; setRetract reads it, then flips it, so the first tap
     * hides the panel.
     */
    private var isRetract: Boolean = false
    /**
     * Found by resource id rather than through the binding; it becomes visible once the scroll
     * view passes 1000 px, and tapping it scrolls back up.
     */
    private var top: LinearLayout? = null
    /**
     * Shared application-level instance handed to both the banner and native ad delegates.
     */
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel // 获取 ViewModel 实例
    }

    override fun getViewBinding(): ActivityFilterBinding {
        return ActivityFilterBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<FilterViewModel>? {
        return FilterViewModel::class.java
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.pageFilteringResourcesResult.observe(this) { result ->
            val oldSize = filterAdapter?.dataBean?.size!!
            // A missing records list clears the grid, whatever page was asked for.
            if (result.records == null) {
                filterAdapter?.setList(null)
                filterAdapter?.notifyDataSetChanged()
            } else {
                // 每页末尾追加一个空条目
                result.records!!.add(SelectData())
                // Page 1 swaps in the whole list, while later pages append and notify only the new
                // range, e.g. oldSize 13 plus 13 new items gives notifyItemRangeInserted(13, 13).
                if (pageNo == 1) {
                    filterAdapter?.setList(result.records)
                    filterAdapter?.notifyDataSetChanged()
                } else {
                    filterAdapter?.addList(result.records)
                    filterAdapter?.let { adapter -> adapter.notifyItemRangeInserted(oldSize, adapter.dataBean?.size!! - oldSize) }
                }
            }
        }

        // A criteria result resets all lower filters, so a new top category always starts from the
        // first class, region and year.
        viewModel.filterCriteriaResult.observe(this) { result: SelectLabelListData ->

            rankingLabelAdapter1?.setList(result.pageList)
            rankingLabelAdapter1?.notifyDataSetChanged()
            // positionIndex is 0 at start or the tapped position, and a pageList shorter than
            // positionIndex + 1 throws IndexOutOfBoundsException.
            id = result.pageList[positionIndex].id
            pagez = result.pageList[positionIndex].title
            // The class label row is hidden on every criteria result, so classz only ever takes
            // its default here.
            binding.recyclerView2.isVisible = false

            // 判断 addList 的大小
            if (result.addList.size > 1) {
                binding.recyclerView4.isVisible = true
                rankingLabelAdapter4?.let {
                    it.setList(result.addList)
                    // Resets pos to 0 together with the first-entry address default set further
                    // down.
                    it.pos = 0
                    it.notifyDataSetChanged()
                }
            } else {
                binding.recyclerView4.isVisible = false // 如果 addList 大小不超过 1，则隐藏 recyclerView4
            }

            // 判断 yearList 的大小
            if (result.yearList.size > 1) {
                binding.recyclerView5.isVisible = true
                rankingLabelAdapter5?.let {
                    it.setList(result.yearList)
                    it.pos = 0
                    it.notifyDataSetChanged()
                }
            } else {
                binding.recyclerView5.isVisible = false // 如果 yearList 大小不超过 1，则隐藏 recyclerView5
            }

            // The first entry of each list is the default filter; an empty list leaves it empty.
            classz = result.classList.firstOrNull()?.classTitle
            address = result.addList.firstOrNull()?.address
            year = result.yearList.firstOrNull()?.year
            // pageNo is 1 here either from its initial value or from the category click that led
            // to this result.
            viewModel.pageFilteringResources(
                pageNo, pageSize, pagez.orEmpty(), classz.orEmpty(),
                address.orEmpty(), year.orEmpty()
            )
        }

    }


    override fun initData() {
        super.initData()
        StatusBarUtil.setImmersiveStatusBar(this, false)
        top = findViewById(R.id.top)
        rankingLabelAdapter1 = FilterLabelAdapter(this).apply {
            type = 0
        }
        // One field is reused, but each RecyclerView gets a new LinearLayoutManager, because a
        // layout manager can be attached to only one RecyclerView; the field ends up holding
        // recyclerView5's manager.
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.recyclerView1.layoutManager = linearLayoutManager
        binding.recyclerView1.adapter = rankingLabelAdapter1

        rankingLabelAdapter2 = FilterLabelAdapter(this).apply {
            type = 1
        }
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.recyclerView2.layoutManager = linearLayoutManager
        binding.recyclerView2.adapter = rankingLabelAdapter2

        rankingLabelAdapter4 = FilterLabelAdapter(this).apply {
            type = 3
        }
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.recyclerView4.layoutManager = linearLayoutManager
        binding.recyclerView4.adapter = rankingLabelAdapter4

        rankingLabelAdapter5 = FilterLabelAdapter(this).apply {
            type = 4
        }
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.recyclerView5.layoutManager = linearLayoutManager
        binding.recyclerView5.adapter = rankingLabelAdapter5

        gridLayoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        filterAdapter = FilterAdapter(this@FilterActivity)
        gridLayoutManager?.setSpanSizeLookup(object: GridLayoutManager.SpanSizeLookup(){
            // 每第 13 个条目占满整行
            override fun getSpanSize(position: Int): Int {
                // Positions 12, 25 and 38 satisfy (position + 1) % 13 == 0 and take all 3 spans,
                // while every other position takes one column.
                return if ((position + 1) % 13 == 0) 3 else 1
            }
        })
        binding.recyclerView.layoutManager =  gridLayoutManager
        binding.recyclerView.adapter = filterAdapter
        AdShowManager.showBannerAd(
            this@FilterActivity,
            binding.adsView,
            object : BannerAdStateDelegate(
                adsViewModel,
                AdTrigger.CLASS_TOP.value,
            ) {
            },
            App.isVip()
        )
        binding.classicsHeader.setEnableLastTime(false)
        positionIndex = 0
        // The same constant goes in both arguments at start; a top-category tap passes the tapped
        // label text as the second argument instead.
        viewModel.filterCriteria("影视", "影视")
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener {
            finish()
        }
        rankingLabelAdapter1?.mOnItemClickListener = (object :
            FilterLabelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, txt: String?) {
                // A category tap reloads the criteria rather than the page, and the criteria
                // observer then fetches page 1 with fresh defaults.
                pageNo = 1
                positionIndex = position
                viewModel.filterCriteria("影视", txt.orEmpty())
            }
        })

        rankingLabelAdapter2?.mOnItemClickListener = (object :
            FilterLabelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, txt: String?) {
                pageNo = 1
                // Class, region and year taps each replace one filter, keep the others and reload
                // from page 1.
                classz = txt
                viewModel.pageFilteringResources(
                    pageNo,
                    pageSize,
                    pagez.orEmpty(),
                    classz.orEmpty(),
                    address.orEmpty(),
                    year.orEmpty()
                )
            }
        })

        rankingLabelAdapter4?.mOnItemClickListener = (object :
            FilterLabelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, txt: String?) {
                pageNo = 1
                address = txt
                viewModel.pageFilteringResources(
                    pageNo,
                    pageSize,
                    pagez.orEmpty(),
                    classz.orEmpty(),
                    address.orEmpty(),
                    year.orEmpty()
                )
            }
        })

        rankingLabelAdapter5?.mOnItemClickListener = (object :
            FilterLabelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, txt: String?) {
                pageNo = 1
                year = txt
                viewModel.pageFilteringResources(
                    pageNo,
                    pageSize,
                    pagez.orEmpty(),
                    classz.orEmpty(),
                    address.orEmpty(),
                    year.orEmpty()
                )
            }
        })

        filterAdapter?.setOnItemClickListener(object : FilterAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int, bean: SelectData?) {
                // Only non-null values of the listed types become extras, so a null title or id is
                // left out of the intent.
                val args = arrayOf<Pair<String, Any?>>(
                    "name" to bean?.title,
                    "id" to id
                )
                val intent = Intent(this@FilterActivity, VideoSelectActivity::class.java)
                for ((key, value) in args) {
                    when (value) {
                        is String -> intent.putExtra(key, value)
                        is Int -> intent.putExtra(key, value)
                        is Long -> intent.putExtra(key, value)
                        is Boolean -> intent.putExtra(key, value)
                        is Float -> intent.putExtra(key, value)
                        is Double -> intent.putExtra(key, value)
                    }
                }
                startActivity(intent)
            }

            override fun addAdsView(adsView: FrameLayout?, position: Int) {
                // The !! throws if the adapter hands over a null container.
                LogUtil.d("信息流回调查看", "1111111111111111111：$adsView")
                AdShowManager.showGlobalNativeAd(
                    this@FilterActivity,
                    adsView!!,
                    object : NativeAdStateDelegate(
                        adsViewModel,
                        AdTrigger.CLASS_TOP_LIST.value,
                    ) {
                    },
                    App.isVip()
                )
            }

        })

        binding.scrollView.setOnScrollChangeListener(object : View.OnScrollChangeListener{
            override fun onScrollChange(view: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Scroll positions of 1000 px or more show the back-to-top view, and anything less
                // hides it again.
                if (scrollY >= 1000){
                    top?.visibility = View.VISIBLE
                }
                else top?.visibility = View.GONE
            }

        })
        binding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNo = 1
                viewModel.pageFilteringResources(
                    pageNo,
                    pageSize,
                    pagez.orEmpty(),
                    classz.orEmpty(),
                    address.orEmpty(),
                    year.orEmpty()
                )
                // The refresh header is closed right after the request is sent, without waiting
                // for the result.
                refreshLayout.finishRefresh()
            }
        })
        binding.refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNo is advanced before the request, so the observer sees a value above 1 and
                // appends.
                pageNo += 1
                viewModel.pageFilteringResources(
                    pageNo,
                    pageSize,
                    pagez.orEmpty(),
                    classz.orEmpty(),
                    address.orEmpty(),
                    year.orEmpty()
                )
                // Like refresh, load-more is closed right after the request is sent.
                refreshLayout.finishLoadMore()
            }

        })

        binding.retract.setOnClickListener {
            setRetract()
        }

        top?.setOnClickListener {
            top()
        }
    }


    /**
     * With isRetract false the arrow turns to 0° and the panel hides; the next tap turns it to
     * 180° and shows the panel again.
     */
    private fun setRetract(){
        if (isRetract){
            binding.retract.rotation = 180.0f
            binding.labelLl.visibility = View.VISIBLE
        }else{
            binding.retract.rotation = 0.0f
            binding.labelLl.visibility = View.GONE
        }
        isRetract = !isRetract
    }

    private fun top(){
        // Scrolling to 0 also hides the back-to-top view through the scroll listener, because
        // scrollY falls below 1000.
        binding.scrollView.smoothScrollTo(0, 0)
    }

}
