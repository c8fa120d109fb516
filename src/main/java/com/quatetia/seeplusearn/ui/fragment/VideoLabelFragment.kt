/*
 * Shows one video category tab: a looping banner carousel built from the tab's carousels, a
 * vertical top list fed with its kingkongBlocks, a horizontal ranking list and a bottom list. The
 * tab data, title and id come in through newInstance as Bundle strings, with the tab data encoded
 * as Gson JSON. initData reads them back through lazy properties, wires the three RecyclerViews
 * and calls setVideoHome. setVideoHome rebuilds the banner fragments, registers a page callback
 * and drives auto-advance through mainHandler messages, which onDestroyView cancels. initClick
 * routes item clicks to VideoSelectActivity or FilterActivity, asks AdShowManager to fill ad
 * slots, and reports through labelScrollListener whether the ranking list is being touched or is
 * moving.
 */
package com.quatetia.seeplusearn.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.adaction.NativeAdStateDelegate
import com.quatetia.seeplusearn.common.base.BaseBlockFragment
import com.quatetia.seeplusearn.data.model.remote.video.TabIdData
import com.quatetia.seeplusearn.databinding.FragmentVideoLabelBinding
import com.quatetia.seeplusearn.ui.activity.video.FilterActivity
import com.quatetia.seeplusearn.ui.activity.video.VideoSelectActivity
import com.quatetia.seeplusearn.ui.adapter.video.ComicLabelViewPagerAdapter
import com.quatetia.seeplusearn.ui.adapter.video.HomeBottomAdapter
import com.quatetia.seeplusearn.ui.adapter.video.HomeRankAdapter
import com.quatetia.seeplusearn.ui.adapter.video.HomeTopAdapter
import com.quatetia.seeplusearn.viewmodel.video.VideoLabelViewModel
import com.google.gson.Gson
import com.zx.ad.LogUtil

class VideoLabelFragment : BaseBlockFragment<FragmentVideoLabelBinding, VideoLabelViewModel>() {
    //首页顶部适配器
    private var homeTopAdapter: HomeTopAdapter? = null

    //首页底部适配器
    private var homeBottomAdapter: HomeBottomAdapter? = null

    //轮播图页面
    private val banners: MutableList<Fragment> = ArrayList()


    /**
     * Reused as a holder: initData assigns a fresh manager for each of the three lists, so each
     * RecyclerView gets its own instance, and afterwards this field points at the bottom list's
     * manager.
     */
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Parsed from the arguments in initData; its carousels drive the banner and its kingkongBlocks
     * fill the top list.
     */
    private var tabIdData: TabIdData? = null
    //排行榜适配器
    private var homeRankAdapter: HomeRankAdapter? = null

    /**
     * Tab title; refresh and initClick run setVideoHome only when it is non-empty.
     */
    private var title: String? = null
    /**
     * Tab id, handed to every BannerFragment and sent as the "id" extra on each item click.
     */
    private var id: String? = null
    /**
     * The handler turns to pager + 1, and the idle check compares pager with the two padding pages
     * at the ends.
     */
    private var pager = 0 // 正在显示的 条目
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Delay in milliseconds between automatic banner turns.
     */
    private val bannerTime:Int = 5000

    /**
     * Banner page messages: what=1 turns the carousel to the next page.
     */
    private val mainHandler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 1) binding.banner.currentItem = pager + 1
        // Returning true marks every message as handled, whatever its what value.
        true
    }

    override fun onDestroyView() {
        // Drops a pending turn so the handler does not write to binding.banner after the view is
        // gone.
        mainHandler.removeMessages(1)
        super.onDestroyView()
    }

    /**
     * Shared ad view model from App, passed to each NativeAdStateDelegate created for an ad slot.
     */
    private val adsViewModel by lazy {
        App.adsViewModel
    }



    override fun initData() {
        super.initData()
        // Copies the lazy argument values into fields that setVideoHome and the click handlers
        // read, so this runs before either of them.
        tabIdData = tabIdDataArg
        title = titleArg
        id = idArg

        linearLayoutManager = LinearLayoutManager(
            requireActivity(), LinearLayoutManager.VERTICAL, false
        )
        homeTopAdapter = HomeTopAdapter(requireActivity())
        binding.hotRecyclerView.layoutManager = linearLayoutManager
        binding.hotRecyclerView.adapter = homeTopAdapter
        //设置排行榜布局
        linearLayoutManager = LinearLayoutManager(
            requireActivity(), LinearLayoutManager.HORIZONTAL, false
        )
        homeRankAdapter = HomeRankAdapter(requireActivity())
        binding.rankRecyclerView.layoutManager = linearLayoutManager
        binding.rankRecyclerView.adapter = homeRankAdapter


        linearLayoutManager = LinearLayoutManager(
            requireActivity(), LinearLayoutManager.VERTICAL, false
        )
        homeBottomAdapter = HomeBottomAdapter(requireActivity())
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = homeBottomAdapter




        // The adapter holds the same banners list that setVideoHome clears and refills in place.
        binding.banner.adapter = ComicLabelViewPagerAdapter(childFragmentManager, lifecycle, banners)
        // 禁用 banner 的状态保存
        binding.banner.isSaveEnabled = false

        setVideoHome()

    }


    override val viewModelClass: Class<VideoLabelViewModel>
        get() = VideoLabelViewModel::class.java

    override val viewBinding: FragmentVideoLabelBinding
        get() = FragmentVideoLabelBinding.inflate(layoutInflater)

    companion object {
        private const val ARG_TAB_DATA = "arg_tab_data"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_ID = "arg_id"

        // Packs all three values as Bundle strings, so TabIdData only has to be Gson-serializable
        // to cross into the fragment.
        fun newInstance(tabIdData: TabIdData?, title: String?, id: String?): VideoLabelFragment {
            val fragment = VideoLabelFragment()
            val args = Bundle()
            // 使用 gson 將 tabIdData 序列化為 JSON 字符串
            val gson = Gson()
            // Gson writes a null tabIdData as "null", which tabIdDataArg reads back as null.
            val tabIdDataJson = gson.toJson(tabIdData)
            args.putString(ARG_TAB_DATA, tabIdDataJson)
            args.putString(ARG_TITLE, title)
            args.putString(ARG_ID, id)
            fragment.arguments = args
            return fragment
        }
    }

    private val gson = Gson()

    /**
     * Parsed once, on first access; a missing argument gives a null string, for which Gson's
     * fromJson returns null.
     */
    private val tabIdDataArg: TabIdData? by lazy {
        val tabIdDataJson = arguments?.getString(ARG_TAB_DATA)
        gson.fromJson(tabIdDataJson, TabIdData::class.java)
    }

    /**
     * A missing title or id becomes an empty string, so initData stores non-null values in title
     * and id.
     */
    private val titleArg by lazy { arguments?.getString(ARG_TITLE) ?: "" }

    private val idArg by lazy { arguments?.getString(ARG_ID) ?: "" }

    /**
     * Callback for the holder of this fragment: scroll(false) while the ranking list is touched or
     * moving, and scroll(true) once it stops or the finger lifts.
     */
    interface LabelScrollListener {
        fun scroll(scroll: Boolean)
    }

    var labelScrollListener: LabelScrollListener? = null

    override fun initObserver() {
        super.initObserver()

    }

    override fun initClick() {
        super.initClick()

        // Every touch event first reports scroll(false), and UP or CANCEL then reports
        // scroll(true). Returning true for ACTION_DOWN consumes it, so later events of that
        // gesture come to this listener; all other events return false and pass on to the
        // RecyclerView.
        binding.rankRecyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                labelScrollListener?.scroll(false)
                if (event?.action == MotionEvent.ACTION_CANCEL || event?.action == MotionEvent.ACTION_UP) {
                    labelScrollListener?.scroll(true)
                } else if (event?.action == MotionEvent.ACTION_DOWN) {
                    return true
                }
                return false
            }
        })


        //添加监听器
        homeTopAdapter?.onItemClickListener = (object : HomeTopAdapter.OnItemClickListener {
            // Opens VideoSelectActivity with the clicked item's title as "name" and this tab's id
            // as "id"; a null title leaves out the name extra.
            override fun onItemClick(view: View?, item: Int, pagePosition: Int, title: String?) {
                val context = requireActivity()
                val intent = Intent(context, VideoSelectActivity::class.java)
                title?.let { intent.putExtra("name", it) }
                id?.let { intent.putExtra("id", it) }
                context.startActivity(intent)
            }

            override fun onTitleClick(view: View?, item: Int) {

            }

            override fun onMoreClick() {
                val context = requireActivity()
                context.startActivity(Intent(context, FilterActivity::class.java))
            }



            // Fills the adapter's FrameLayout slot with a native ad through AdShowManager, passing
            // App.isVip() and a delegate built with AdTrigger.PLAY_List_NATIVE.
            override fun addAdsView(adsView: FrameLayout, position: Int) {
                AdShowManager.showGlobalNativeAd(
                    requireActivity(),
                    adsView,
                    object :
                        NativeAdStateDelegate(adsViewModel, AdTrigger.PLAY_List_NATIVE.value) {
                    },
                    App.isVip()
                )
            }
        })

        //排行榜点击监听
        homeRankAdapter?.setOnItemClickListener(object : HomeRankAdapter.OnItemClickListener {
            // Same navigation as a top-list item click.
            override fun onItemClick(view: View?, pos: Int, title: String?) {
                val context = requireActivity()
                val intent = Intent(context, VideoSelectActivity::class.java)
                title?.let { intent.putExtra("name", it) }
                id?.let { intent.putExtra("id", it) }
                context.startActivity(intent)
            }

        })


        //点击监听
        homeBottomAdapter?.mOnItemClickListener = (object : HomeBottomAdapter.OnItemClickListener {
            // Same navigation as a top-list item click.
            override fun onItemClick(view: View?, item: Int, pagePosition: Int, title: String?) {
                val context = requireActivity()
                val intent = Intent(context, VideoSelectActivity::class.java)
                title?.let { intent.putExtra("name", it) }
                id?.let { intent.putExtra("id", it) }
                context.startActivity(intent)
            }

            override fun onMoreClick() {
                LogUtil.d("HomeBottomAdapter", "FilterActivity")
                val context = requireActivity()
                context.startActivity(Intent(context, FilterActivity::class.java))
            }



            // Same ad request as the top list's slots.
            override fun addAdsView(adsView: FrameLayout, position: Int) {
                AdShowManager.showGlobalNativeAd(
                    requireActivity(),
                    adsView,
                    object :
                        NativeAdStateDelegate(adsViewModel, AdTrigger.PLAY_List_NATIVE.value) {
                    },
                    App.isVip()
                )
            }
        })

        // Backs up the touch listener: a fling keeps reporting scroll(false) while the list is
        // SETTLING, and scroll(true) comes only at IDLE.
        binding.rankRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {

                        labelScrollListener?.scroll(false)
                    }

                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        labelScrollListener?.scroll(false)
                    }

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        labelScrollListener?.scroll(true)
                    }
                }


            }
        })


        // A refresh rebuilds the views from the tabIdData already held and finishes at once; no
        // new data is fetched here.
        binding.refreshLayout.setOnRefreshListener {
            if (!TextUtils.isEmpty(title)) {
                setVideoHome()
            }
            it.finishRefresh()
        }
        binding.classicsHeader.setEnableLastTime(false) // 不显示时间

        if (!TextUtils.isEmpty(title)) {
            Log.e("huadong", "111111111111111111111")
            setVideoHome()
        }

        binding.rank.setOnClickListener {

        }


    }


    //动态加载轮播数据
    fun setVideoHome() {

        // Clearing first keeps repeated calls from stacking old banner pages in front of the new
        // ones.
        banners.clear()
        // A missing tabIdData or carousel list gives no banners.
        for (i in 0 until (tabIdData?.carousels?.size ?: 0)) {
            val carouselsData = tabIdData?.carousels?.get(i)
            val bannerFragment = BannerFragment.newInstance(carouselsData, id)
            banners.add(bannerFragment)
        }
        // With n > 1 carousels the list becomes [last, c0 … c(n-1), first], which is n + 2 pages;
        // for n = 3 that is [c2, c0, c1, c2, c0].
        if ((tabIdData?.carousels?.size ?: 0) > 1) {
            // 如果大于1，追加首尾 数据
            val carouselsData = tabIdData?.carousels?.get(0)
            val fragment = BannerFragment.newInstance(carouselsData, id)
            banners.add(banners.size, fragment)
            // 首
            val carouselsData2 = tabIdData?.carousels?.get(tabIdData?.carousels?.size!! - 1)
            val fragment2 = BannerFragment.newInstance(carouselsData2, id)
            banners.add(0, fragment2)
        }
        // One callback at a time: a refresh replaces the one registered before.
        pageChangeCallback?.let { binding.banner.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            // Each selection restarts the 5000 ms countdown, so a manual swipe delays the next
            // automatic turn and just one turn message stays pending.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                pager = position

                mainHandler.removeMessages(1)
                mainHandler.sendEmptyMessageDelayed(1,bannerTime.toLong())
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // 如果要实现无限循环，就需要在滑动到首尾的时候取消动画，并且立即跳转到第1个或倒数第二个位置。
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    if (pager == 0) {
                        // 如果当前在第0个位置，立即跳转到倒数第二个位置
                        binding.banner.setCurrentItem(banners.size - 2, false)
                    }
                    if (pager == banners.size - 1) {
                        // 如果当前在最后一个位置，立即跳转到第1个位置
                        binding.banner.setCurrentItem(1, false)
                    }
                }
            }
        }
        binding.banner.registerOnPageChangeCallback(pageChangeCallback!!)
        // Starts on page 1, the first real carousel, and raises the offscreen limit to the page
        // count so every banner page stays within it while cycling.
        if (banners.size > 1) {
            binding.banner.setCurrentItem(1, false)
            binding.banner.offscreenPageLimit = banners.size
        }
        // Schedules the first automatic turn; later turns are scheduled from onPageSelected.
        mainHandler.sendEmptyMessageDelayed(1,bannerTime.toLong())



        Log.d("HomeTopAdapter", tabIdData?.kingkongBlocks?.size.toString())
        //绘制金刚区
        homeTopAdapter?.setList(tabIdData?.kingkongBlocks)
        // Redraws the whole top list after setList swaps in the tab's kingkongBlocks.
        homeTopAdapter?.notifyDataSetChanged()

    }

}
