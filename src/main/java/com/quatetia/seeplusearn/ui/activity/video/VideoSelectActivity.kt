/*
 * Searches a title across a list of video source sites and lists the matches. initData reads the
 * "id" and "name" extras, sets up the site list and the result list, and calls sourceSiteList. The
 * sourceSiteResult observer keeps the sites and, when there is search text, fills the selected
 * site's searchUrl template and calls getHtml. The htmlResult observer sends the compressed page
 * to appSource, and searchListResult fills the result list. The fields sourceListBean and page
 * (the selected site index) are shared by every search path and by goDetails, so no search can run
 * before the site list arrives.
 */
package com.quatetia.seeplusearn.ui.activity.video

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.adaction.BannerAdStateDelegate
import com.quatetia.seeplusearn.ad.adaction.RewardAdStateDelegate
import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.common.utils.StatusBarUtil
import com.quatetia.seeplusearn.common.utils.StringUtils
import com.quatetia.seeplusearn.common.utils.ToastUtil
import com.quatetia.seeplusearn.data.model.remote.video.HtmlListData
import com.quatetia.seeplusearn.data.model.remote.video.SourceListData
import com.quatetia.seeplusearn.databinding.ActivityVideoSelectBinding
import com.quatetia.seeplusearn.ui.adapter.video.HomeSelectAdapter
import com.quatetia.seeplusearn.ui.adapter.video.HomeSelectLabelAdapter
import com.quatetia.seeplusearn.ui.dialog.QiuFanDialog
import com.quatetia.seeplusearn.ui.dialog.VideoTipDialog2
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel
import com.quatetia.seeplusearn.viewmodel.video.VideoSelectViewModel
import com.zx.ad.AdEcpmInfo

class VideoSelectActivity : BaseActivity<ActivityVideoSelectBinding, VideoSelectViewModel>() {
    private var homeSelectAdapter: HomeSelectAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var homeSelectLabelAdapter: HomeSelectLabelAdapter? = null
    var id: String? = null
    var name: String? = null
    /**
     * Index into sourceListBean of the selected site. It starts at 0 and only a label click
     * changes it. Every search URL and the detail extras are read from sourceListBean[page].
     */
    private var page = 0
    /**
     * Stays null until sourceSiteResult delivers. The button and keyboard search paths check for
     * null, while the label click, htmlResult and goDetails use !! and assume the list is already
     * there.
     */
    private var sourceListBean: List<SourceListData>? = null
    /**
     * Shared ad view model from App, passed to every banner and reward ad delegate built here.
     */
    val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewModelClass(): Class<VideoSelectViewModel> {
        return VideoSelectViewModel::class.java
    }

    override fun getViewBinding(): ActivityVideoSelectBinding {
        return ActivityVideoSelectBinding.inflate(layoutInflater)
    }

    override fun initObserver() {
        super.initObserver()
        // The source label always shows the title of site 0 on load, which matches page's starting
        // value.
        viewModel.sourceSiteResult.observe(this) {
            sourceListBean=it
            binding.source.text = "${it[0].title}影视"
            homeSelectLabelAdapter?.setList(it)
            homeSelectLabelAdapter?.notifyDataSetChanged()
            // Runs the first search with no tap when the box holds text, as it does when a "name"
            // extra was passed. "#{title}" is replaced by the untrimmed text. For example,
            // template "…/search?wd=#{title}" with text "abc" gives "…/search?wd=abc".
            if (!TextUtils.isEmpty(binding.searchEt.text.toString().trim { c -> c <= ' ' })) {
                val searchUrl =
                    (it[page].searchUrl ?: "").replace(
                        "#{title}",
                        binding.searchEt.text.toString()
                    )
                viewModel.getHtml(searchUrl)
            }
        }
        // Reads page when the HTML arrives, not when the request was sent, so the site id sent to
        // appSource follows whatever site is selected at that moment.
        viewModel.htmlResult.observe(this) {
            viewModel.appSource(
                StringUtils.compressHtml(it!!),
                binding.searchEt.text.toString().trim { c -> c <= ' ' },
                sourceListBean!![page].id ?: ""
            )
        }
        viewModel.requestFanResult.observe(this) {
            ToastUtil.showMessage("求番成功，我们尽快为您找到此资源")
        }
        // The loading dialog is dismissed on both branches. An empty result keeps the previous
        // list on screen and only shows a toast.
        viewModel.searchListResult.observe(this) {
            loadingDialog.dismiss()
            if (it.results.size == 0) {
                ToastUtil.showMessage("该站点没有找到内容，换一个站点看看吧！")
            } else {
                homeSelectAdapter?.setList(it.results)
                homeSelectAdapter?.notifyDataSetChanged()
            }
        }
    }


    /**
     * Adapters and layout managers are attached before sourceSiteList is called, so the observers
     * always have adapters to fill.
     */
    override fun initData() {
        super.initData()
        StatusBarUtil.setImmersiveStatusBar(this,false)
        id = intent.getStringExtra("id")
        name = intent.getStringExtra("name")
        binding.searchEt.setText(name)
        homeSelectLabelAdapter = HomeSelectLabelAdapter(this@VideoSelectActivity)
        linearLayoutManager = LinearLayoutManager(this@VideoSelectActivity, RecyclerView.VERTICAL, false)
        binding.labelRecyclerView.layoutManager = linearLayoutManager
        binding.labelRecyclerView.adapter = homeSelectLabelAdapter

        homeSelectAdapter = HomeSelectAdapter(this@VideoSelectActivity)
        // Reassigns the shared field because each RecyclerView needs its own manager, so the field
        // ends up holding only the result list's manager.
        linearLayoutManager = LinearLayoutManager(this@VideoSelectActivity, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = homeSelectAdapter

        // Makes the keyboard's action key report IME_ACTION_SEARCH, which the editor listener in
        // initClick checks for.
        binding.searchEt.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.searchEt.inputType = InputType.TYPE_CLASS_TEXT
        AdShowManager.showBannerAd(
            this, binding.adsView,
            object : BannerAdStateDelegate(adsViewModel, AdTrigger.SELECT_BOTTOM.value) {},
            App.isVip()
        )
        // The loading dialog is shown only when a name was passed. Only then does the
        // sourceSiteResult observer start a search whose result later dismisses it.
        if (!TextUtils.isEmpty(name)) {
            loadingDialog.show()
        }
        // A missing "id" extra is sent as an empty string.
        viewModel.sourceSiteList(id ?: "", binding.searchEt.text.toString().trim { c -> c <= ' ' })

    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
        binding.searchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Returns true to consume the search action. Any other action returns false and
                // falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏键盘
                    (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        textView.windowToken, 0
                    )
                    val keyword = binding.searchEt.text.toString().trim { c -> c <= ' ' }
                    // The trimmed keyword needs at least two characters. "a" is rejected and " ab
                    // " is accepted. The empty check is already covered by the length test.
                    if (keyword == ""||keyword.length<=1) {
                        ToastUtil.showMessage("请输入至少两个关键字")
                    } else if (sourceListBean != null) {
                        val searchUrl =
                            (sourceListBean!![page].searchUrl ?: "").replace(
                                "#{title}",
                                binding.searchEt.text.toString()
                            )
                        viewModel.getHtml(searchUrl)
                        loadingDialog.show()
                    }
                    return true
                }
                return false
            }
        })
        // Registered through a safe call, so it only takes effect if initData has already created
        // the adapter.
        homeSelectLabelAdapter?.setOnItemClickListener(object : HomeSelectLabelAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Unlike the search button, this path has no two-character minimum. Any non-blank
                // text searches, and with blank text the click is ignored and page stays
                // unchanged.
                if (!TextUtils.isEmpty(binding.searchEt.text.toString().trim { c -> c <= ' ' })) {
                    loadingDialog.show()
                    // page is set before the URL is built, so this search and every later search
                    // and detail launch use the tapped site.
                    page = position
                    val searchUrl =
                        (sourceListBean!![position].searchUrl ?: "").replace(
                            "#{title}",
                            binding.searchEt.text.toString()
                        )
                    viewModel.getHtml(searchUrl)
                    binding.labelRecyclerView.visibility = View.GONE
                    binding.source.text = sourceListBean!![position].title+"影视"
                }
            }
        })

        homeSelectAdapter?.setOnItemClickListener(object : HomeSelectAdapter.OnItemClickListener {
            override fun onGoUrl(bean: HtmlListData) {
            }

            // A result tap opens the detail flow with the tapped item.
            override fun onItemClick(view: View?, position: Int,bean: HtmlListData) {
                goDetails(bean)
            }
        })
        // Hides the keyboard first, then applies the same rules as the keyboard search action.
        binding.search.setOnClickListener {

            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                binding.searchEt.windowToken, 0
            )
            val keyword = binding.searchEt.text.toString().trim { c -> c <= ' ' }
            if (keyword == ""||keyword.length<=1) {
                ToastUtil.showMessage("请输入至少两个关键字")
            } else {
                // A search is sent only once the site list has arrived.
                if (sourceListBean != null) {
                    val searchUrl =
                        (sourceListBean!![page].searchUrl ?: "").replace(
                            "#{title}",
                            binding.searchEt.text.toString()
                        )
                    viewModel.getHtml(searchUrl)
                    loadingDialog.show()
                }
            }
        }
        // Opens a dialog to request a title. Confirming dismisses it and shows a reward ad.
        binding.qiufan.setOnClickListener{
            val dialog = QiuFanDialog(this@VideoSelectActivity)
            dialog.setTipListener(object : QiuFanDialog.TipListener {
                override fun sure(title: String?) {
                    dialog.dismiss()
                    AdShowManager.showRewardAd(
                        this@VideoSelectActivity,
                        object : RewardAdStateDelegate(adsViewModel, AdTrigger.QIUFAN.value, isPreAd = true, lookAdNum = 0, loadingDialog = loadingDialog) {
                            override fun onRewardArrived(
                                adEcpmInfo: AdEcpmInfo,
                                transId: String?,
                                isRewardValid: Boolean,
                                rewardType: Int,
                                extraInfo: Bundle?
                            ) {
                                super.onRewardArrived(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                            }

                            // requestFan runs only after the ad closes and only if the reward was
                            // granted. A null title from the dialog is sent as an empty string.
                            override fun onAdClose(adEcpmInfo: AdEcpmInfo, transId: String?) {
                                super.onAdClose(adEcpmInfo, transId)
                                if(isRewardArrived){
                                    this@VideoSelectActivity.viewModel.requestFan(title ?: "")
                                }
                            }
                        }, App.isVip()
                    )

                }

                override fun close() {

                }
            })
            dialog.show()
        }
        // Toggles the site list. A label click also hides it again after choosing a site.
        binding.changeSource.setOnClickListener {
            if(binding.labelRecyclerView.visibility==View.GONE){
                binding.labelRecyclerView.visibility=View.VISIBLE
            }else{
                binding.labelRecyclerView.visibility=View.GONE
            }
        }
    }
    /**
     * Builds the detail extras from the tapped item and the selected site. When App.isVideoTip is
     * set, a tip dialog is shown first and navigation happens in its close callback. Otherwise the
     * detail screen starts at once.
     */
    private fun goDetails(bean: HtmlListData){
        if(App.isVideoTip){
            val dialog = VideoTipDialog2(this@VideoSelectActivity)
            dialog.setTipListener(object : VideoTipDialog2.TipListener {
                override fun close() {
                    // "sourceIndex" is always the string "0". The site id and title come from
                    // sourceListBean[page] at the moment the dialog closes.
                    val extras = arrayOf<Pair<String, Any?>>(
                        "detail_link" to bean.detail_link,
                        "sourceTitle" to bean.name,
                        "id" to sourceListBean!![page].id,
                        "videoSource" to sourceListBean!![page].title,
                        "sourceIndex" to "0"
                    )
                    val intent = Intent(this@VideoSelectActivity, VideoPlayDetailsActivity::class.java)
                    // Each value is put with its own typed putExtra overload. A null value, such
                    // as a missing detail_link, matches no branch and is left out of the intent.
                    for ((key, value) in extras) {
                        when (value) {
                            is String -> intent.putExtra(key, value)
                            is Int -> intent.putExtra(key, value)
                            is Long -> intent.putExtra(key, value)
                            is Boolean -> intent.putExtra(key, value)
                            is Float -> intent.putExtra(key, value)
                            is Double -> intent.putExtra(key, value)
                        }
                    }
                    this@VideoSelectActivity.startActivity(intent)
                }

                // Fills the dialog's own container with a banner under a separate trigger from the
                // page's bottom banner.
                override fun showBanner(adsView: FrameLayout) {
                    AdShowManager.showBannerAd(
                        this@VideoSelectActivity, adsView,
                        object : BannerAdStateDelegate(adsViewModel, AdTrigger.SELECT_DIALOG_BOTTOM.value) {},
                        App.isVip()
                    )
                }
            })
            dialog.show()
        }else{
            val extras = arrayOf<Pair<String, Any?>>(
                "detail_link" to bean.detail_link,
                "sourceTitle" to bean.name,
                "id" to sourceListBean!![page].id,
                "videoSource" to sourceListBean!![page].title,
                "sourceIndex" to "0"
            )
            val intent = Intent(this@VideoSelectActivity, VideoPlayDetailsActivity::class.java)
            // Same typed copy as the dialog path, so null values are left out here too.
            for ((key, value) in extras) {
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
    }
}
