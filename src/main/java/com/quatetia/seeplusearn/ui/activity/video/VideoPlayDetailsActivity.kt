/*
 * Plays one episode of a video whose sources and episodes are parsed out of fetched HTML pages,
 * and overlays scrolling bullet comments on the player. Loading runs as a chain keyed by htmlType:
 * initData fetches detail_link with htmlType 1, htmlResult hands that page to searchEpisodes, the
 * episode observer fetches the episode page with htmlType 2, searchPlay extracts a play url, and
 * showPlayReward puts a reward-ad prompt in front of it. The pair sourceNum and page picks the
 * episode for every fetch, so each click or dialog sets them before calling getHtml. DanmuManage
 * drives danmuTimer, which loads comments in 30-second windows, and lifecycle callbacks pause,
 * resume and release the player and the danmaku view together.
 */
package com.quatetia.seeplusearn.ui.activity.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.text.TextUtils
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.adaction.NativeAdStateDelegate
import com.quatetia.seeplusearn.ad.adaction.RewardAdStateDelegate
import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.common.utils.ClickDelay
import com.quatetia.seeplusearn.common.utils.PixelUtils
import com.quatetia.seeplusearn.common.utils.SpUtil
import com.quatetia.seeplusearn.common.utils.StatusBarUtil
import com.quatetia.seeplusearn.common.utils.StringUtils
import com.quatetia.seeplusearn.common.utils.TimeUtils
import com.quatetia.seeplusearn.common.utils.ToastUtil
import com.quatetia.seeplusearn.common.utils.seekbar.IndicatorSeekBar
import com.quatetia.seeplusearn.common.utils.seekbar.OnSeekChangeListener
import com.quatetia.seeplusearn.common.utils.seekbar.SeekParams
import com.quatetia.seeplusearn.data.model.remote.video.DanMuListData
import com.quatetia.seeplusearn.data.model.remote.video.RecommentListData
import com.quatetia.seeplusearn.data.model.remote.video.VideoDetailsData
import com.quatetia.seeplusearn.data.model.remote.video.VideoInfoData
import com.quatetia.seeplusearn.databinding.ActivityVideoPlayDetailsBinding
import com.quatetia.seeplusearn.manage.DanmuManage
import com.quatetia.seeplusearn.manage.PlayManage
import com.quatetia.seeplusearn.ui.adapter.video.PinglunAdapter
import com.quatetia.seeplusearn.ui.adapter.video.VideoLevelAdapter
import com.quatetia.seeplusearn.ui.adapter.video.VideoRecommendAdapter
import com.quatetia.seeplusearn.ui.adapter.video.VideoSourceAdapter
import com.quatetia.seeplusearn.ui.dialog.DanmuSettingDialog
import com.quatetia.seeplusearn.ui.dialog.EditViewDialog
import com.quatetia.seeplusearn.ui.dialog.IntroductionDialog
import com.quatetia.seeplusearn.ui.dialog.SelectEpisodeDialog2
import com.quatetia.seeplusearn.ui.dialog.TipDialog
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel
import com.quatetia.seeplusearn.viewmodel.video.VideoPlayDetailsViewModel
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.util.Log
import com.jingzhixing.fj.common.utils.GlideUtil
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import kotlin.math.abs
import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.ui.widget.DanmakuView

@SuppressLint("CheckResult", "SetTextI18n")
class VideoPlayDetailsActivity : BaseActivity<ActivityVideoPlayDetailsBinding, VideoPlayDetailsViewModel>(){
    /**
     * Index of the current episode inside the chosen source. It starts from the "sourceIndex"
     * extra, changes on episode clicks and in playLast or playNext, and is reset to 0 when it
     * points past the first source's episode list.
     */
    var page:Int = 0
    /**
     * Touch zone picked on ACTION_DOWN: 1 is the left quarter (brightness), 2 the right quarter
     * (volume), 3 the middle half (seek), and 0 means no drag is active.
     */
    var status:Int = 0
    private var detail_link:String? = null
    var id:String? = null
    var recordsId:String? = null
    var videoSource:String? = null
    var sourceTitle:String? = null
    /**
     * End, in whole seconds of playback, of the bullet-comment window last requested. danmuTimer
     * slides it forward by interval once playback reaches it.
     */
    var stopTime:Int = 30
    /**
     * Width in seconds of each bullet-comment window. With startTime 45 the request covers 45 to
     * 75.
     */
    val interval = 30
    /**
     * Set by a click in the source list and cleared by the next play result, so the "source
     * switched" toast appears once per switch, even when that play result turns out unusable.
     */
    var changeSource = false
    /**
     * Index into videoDetailsData.sources used by every episode fetch. It is reset to 0 only when
     * the first source lists more than 10 episodes.
     */
    var sourceNum:Int = 0
    private var positionIndex:Int = 0

    /**
     * Where the current drag began. Move handling overwrites these after each applied step, so
     * every later step is measured from the previous event, not from the first touch.
     */
    private var startDropX = 0f
    var startDropY = 0f
    private var startClickTime = 0L
    /**
     * Seek target in milliseconds, seeded from the player position on ACTION_DOWN, moved in
     * 2-second steps while dragging, and applied on ACTION_UP.
     */
    var startPlay = 0L

    private var videoSourceAdapter: VideoSourceAdapter? = null
    var videoLevelAdapter: VideoLevelAdapter? = null
    private var videoRecommendAdapter: VideoRecommendAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    private var gestureDetector: GestureDetector? = null
    private var playBt: RelativeLayout? = null
    private var controllerBottom:LinearLayout? = null
    private var controllerTop:LinearLayout? = null

    //全屏
    private var lock:ImageView? = null
    private var mTitle:TextView? = null
    private var mainPlay:ImageView? = null
    private var fullScreen:ImageView? = null
    private var fullScreen2:ImageView? = null
    private var back:ImageView? = null
    private var last:ImageView? = null
    private var next:ImageView? = null
    private var speed:TextView? = null
    private var select:TextView? = null
    private var speed_ll:LinearLayout? = null
    private var collect_img:ImageView? = null
    private var collect_ll:LinearLayout? = null
    private var urge:TextView? = null
    private var share:TextView? = null
    private var touping:TextView? = null
    private var danmu_set:ImageView? = null
    private var svDanmuView:DanmakuView? = null
    private var pinglunAdapter: PinglunAdapter? = null

    /**
     * Shared danmaku settings object: created in initDanmaku and then changed live by the line,
     * alpha and speed seek bars.
     */
    var danmakuContext: DanmakuContext? = null
    /**
     * Parser given to the danmaku view at prepare time. It parses nothing, so every comment on
     * screen comes from addDanmaku.
     */
    private var mParser: BaseDanmakuParser? = null

    //切换横竖屏的标记
    var isFullscreen = false
    var isFullscreen2 = false

    private var inputMethodManager: InputMethodManager? = null

    /**
     * Bullet-comment settings mirrored between the dialog and the fullscreen panel. danmuMode true
     * is the simple mode that caps comments per timestamp; danmuLine steps through 0, 25, 50, 75
     * and 100; danmuAlpha is a percentage; danmuSpeed steps through 0, 50 and 100.
     */
    var danmuMode:Boolean = false
    private var danmuSettingDialog:DanmuSettingDialog? = null
    var danmuLine:Int = 100
    var danmuAlpha:Int = 100
    var danmuSpeed:Int = 50
    /**
     * Start, in seconds, of the bullet-comment window last requested, paired with stopTime.
     */
    var startTime = 0
    /**
     * Type passed to addDanmaku for comments loaded from the server. It stays 0 in this class, so
     * those comments get priority 0.
     */
    private var danmuType = 0
    /**
     * Whether bullet comments are shown and fetched. editButton flips it, and danmuRun adds
     * comments only while it is true.
     */
    private var isDanmu = true

    private var dialog:IntroductionDialog? = null
    var playManage:PlayManage? = null
    var videoDetailsData:VideoDetailsData? = null
    private var danmuManage:DanmuManage? = null
    private var danmu_edit:TextView? = null

    /**
     * Tells htmlResult what the last fetched page is: 1 is the detail page to parse into sources
     * and episodes, 2 is an episode page to parse into a play url. Every getHtml call sets it
     * first because both page kinds arrive through the same LiveData.
     */
    var htmlType:Int = 0

    override fun getViewBinding(): ActivityVideoPlayDetailsBinding {
        return ActivityVideoPlayDetailsBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<VideoPlayDetailsViewModel> {
        return VideoPlayDetailsViewModel::class.java
    }

    private val adsViewModel:AdsViewModel by lazy {
        App.adsViewModel
    }

    /**
     * A message whose what is 1 turns the player view's controller back on. Any other message is
     * ignored.
     */
    private val handler: Handler = object: Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1){
                binding.videoView.setUseController(true)
            }
        }
    }
    override fun initObserver() {
        super.initObserver()
        // Receives the parsed sources and episodes. It fills the header and the source grid,
        // builds the episode strip, and then starts the episode-page fetch.
        viewModel.searchEpisodesResult.observe(this,{videoDetailsData ->
            if (isFinishing && this.isDestroyed) {
                return@observe
            }
            // The parsed data is stamped with the link it came from, because ClickCollect later
            // removes the favourite by videoDetailsData.detail_link.
            videoDetailsData.detail_link = detail_link
            this.videoDetailsData = videoDetailsData
            val info: VideoInfoData? = videoDetailsData?.info

            binding.titleTv.setText(videoDetailsData?.name)
            GlideUtil.loadImage(this, videoDetailsData?.img_url,binding.iconImg)
            binding.nameTv.setText(videoDetailsData?.name)
            // With no videoSource extra only the raw link is shown; otherwise the source name
            // comes first and the link follows in brackets.
            if (TextUtils.isEmpty(videoSource)){
                binding.source.setText(detail_link)
            }else{
                binding.source.setText("片源："+videoSource+"(${detail_link})")
            }

            mTitle?.setText(videoDetailsData?.name)
            // Recommendations are refreshed each time episodes are parsed. Their result fills the
            // horizontal recommend strip.
            viewModel.randomRecommendation()

            binding.typeTv.setText(info?.update_status)
            when(videoDetailsData.collect){
                true-> collect_img?.setImageResource(R.drawable.ic_collect_true)
                else-> collect_img?.setImageResource(R.drawable.ic_collect)
            }
            videoSourceAdapter?.setList(videoDetailsData.sources)
            videoSourceAdapter?.notifyDataSetChanged()

            // The strip shows at most 10 numbered episodes plus a trailing "···" item that opens
            // the full list. With 24 episodes it shows "1" to "10" and "···"; with 6 it shows "1"
            // to "6" and "···"; with no source it shows only "···".
            var episodeCount = videoDetailsData.sources.firstOrNull()?.episodes?.size ?: 0
            if (episodeCount > 10){
                episodeCount = 10
                sourceNum = 0
            }else{
                episodeCount = if (videoDetailsData.sources.size > 0){
                    videoDetailsData.sources[0].episodes.size
                }else{
                    0
                }

            }
            var strings: MutableList<String> = ArrayList()
            for (i in 0 until episodeCount){
                strings.add("" + (i + 1))
            }
            strings.add("···")
            videoLevelAdapter?.setList(strings)
            videoLevelAdapter?.notifyDataSetChanged()
            Log.e("请求",""+page)
            // If the requested episode index is past the end of the list, playback falls back to
            // the first episode. If the list is empty, or there is no source, no episode page is
            // requested.
            if ((videoDetailsData.sources.firstOrNull()?.episodes?.size ?: 0) <= page){
                if ((videoDetailsData.sources.firstOrNull()?.episodes?.size ?: 0) <= 0){
                    return@observe
                }
                page = 0
            }
            htmlType = 2
            // Fetches the page of episode page in source sourceNum. If any link in that chain is
            // null, an empty url is requested.
            viewModel.getHtml(videoDetailsData?.sources?.get(sourceNum)?.episodes?.get(page)?.url ?: "")
        })
        // Receives the play url extracted from an episode page. The strip highlight moves to page
        // before the url is checked, so it changes even when the url is rejected.
        viewModel.searchPlayResult.observe(this,{
            if (changeSource){
                changeSource = false
                ToastUtil.showMessage("视频源切换成功")
            }
            videoLevelAdapter?.setPosition(page)
            videoLevelAdapter!!.notifyDataSetChanged()
            if (it == null){
                ToastUtil.showMessage("资源无法播放，请更换播放源。")
                return@observe
            }
            // Only results starting with "http" go on to the reward-ad prompt; null or any other
            // text shows the "cannot play" toast and stops.
            if (!it.startsWith("http")){
                ToastUtil.showMessage("资源无法播放，请更换播放源。")
                return@observe
            }
            showPlayReward(it)
        })

        viewModel.randomRecommendationResult.observe(this,{
            videoRecommendAdapter!!.setList(it)
            videoRecommendAdapter!!.notifyDataSetChanged()
        })
        // Each loaded window of comments replaces the manager's current data. danmuTimer then
        // reads it through the manager's danmuRun callback.
        viewModel.searchForBulletCommentsResult.observe(this,{
            danmuManage!!.bean = it
        })

        // Answer to the permission check triggered by an API code of 510. If playing is allowed
        // the same episode page is fetched again; otherwise viewModel.oneAd is called.
        viewModel.determineWhetherTheVideoCanBePlayedResult.observe(this,{
            if (it.bool == true){
                Log.e("请求",videoDetailsData?.sources?.get(sourceNum)?.episodes?.get(page)?.url ?: "")
                htmlType = 2
                val url = videoDetailsData?.sources?.get(sourceNum)?.episodes?.get(page)?.url ?: ""
                viewModel.getHtml(url)
            }else{
                viewModel.oneAd()
            }
        })
        // The favourite state is kept in three places that must agree: the toolbar icon, an open
        // IntroductionDialog, and videoDetailsData.collect, which ClickCollect reads to choose
        // between add and delete.
        viewModel.addCollectResult.observe(this,{
            collect_img?.setImageResource(R.drawable.ic_collect_true)
            if (dialog != null){
                if (dialog?.isShowing!!){
                    dialog?.changeCollect(true)
                }
            }
            videoDetailsData?.collect = true
            ToastUtil.showMessage("已收藏至收藏栏")
        }
        )
        viewModel.deleteFavoritesResult.observe(this,{
            collect_img?.setImageResource(R.drawable.ic_collect)
            if (dialog != null){
                if (dialog?.isShowing!!){
                    dialog?.changeCollect(false)
                }
            }
            videoDetailsData?.collect= false
            ToastUtil.showMessage("已取消收藏")
        })
        // Playback record id returned for the openPlay call made in onStart. onStop sends it back
        // through endPlay, or an empty string when no id has arrived yet.
        viewModel.openPlayResult.observe(this,{
            recordsId = it
        })
        // Routes each fetched page by htmlType. A null page is compressed as an empty string and
        // still handed on to the parser.
        viewModel.htmlResult.observe(this, {
            when(htmlType){
                1->{
                    // Type 1 also dismisses the loading dialog, which the detail-page request
                    // shows.
                    loadingDialog.dismiss()
                    viewModel.searchEpisodes(StringUtils.compressHtml(it ?: "")!!,id ?: "",detail_link ?: "",sourceTitle ?: "")
                }
                2->{
                    viewModel.searchPlay(StringUtils.compressHtml(it ?: "")!!,id ?: "",videoDetailsData?.sources?.get(sourceNum)?.episodes?.get(page)?.url ?: "")
                }

            }

        })
        // Only code 510 is handled here; any other API error is left to other observers.
        viewModel.apiException.observe(this,{
            if (it.code==510){
                android.util.Log.e("请求数据2：","暂无播放权限")
                viewModel.determineWhetherTheVideoCanBePlayed()
            }
        })

    }

    /**
     * Sets up the window, reads the intent extras, wires the views and adapters, and then starts
     * the load chain. Views inside the player area are looked up with findViewById instead of
     * through binding.
     */
    override fun initData() {
        super.initData()
            StatusBarUtil.setImmersiveStatusBar(this,false)
            setWindow2()
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.main2)
        detail_link = intent.getStringExtra("detail_link")
            sourceTitle = intent.getStringExtra("sourceTitle")
            videoSource = intent.getStringExtra("videoSource")
            id = intent.getStringExtra("id")
            // "sourceIndex" must be a decimal string extra; it becomes the starting episode index.
            page = Integer.valueOf(intent.getStringExtra("sourceIndex"))


            val listener = object : TimeBar.OnScrubListener {
                override fun onScrubStart(timeBar: TimeBar, position: Long) {
                }

                override fun onScrubMove(timeBar: TimeBar, position: Long) {
                }

                override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                }
            }
            val progress: DefaultTimeBar = findViewById(R.id.exo_progress)
            progress.addListener(listener)

            svDanmuView = findViewById(R.id.sv_danmaku)
            mainPlay = findViewById(R.id.mainPlay)
            danmu_edit = findViewById(R.id.danmu_edit)
            fullScreen = findViewById(R.id.fullScreen)
            fullScreen2 = findViewById(R.id.fullScreen2)
            playBt = findViewById(R.id.playBt)
            lock = findViewById(R.id.lock)
            back = findViewById(R.id.back)
            last = findViewById(R.id.last)
            next = findViewById(R.id.next)
            speed = findViewById(R.id.speed)
            select = findViewById(R.id.select)
            speed_ll = findViewById(R.id.speed_ll)
            collect_ll = findViewById(R.id.collect_ll)
            urge = findViewById(R.id.urge)
            share = findViewById(R.id.share)
            touping = findViewById(R.id.touping)
            danmu_set = findViewById(R.id.danmu_set)
            controllerBottom = findViewById(R.id.controllerBottom)
            controllerTop = findViewById(R.id.controllerTop)
            collect_img = findViewById(R.id.collect_img)
            mTitle = findViewById(R.id.mTitle)

            // Runs before the adapters and managers are made. It prepares the danmaku view and
            // wires the fullscreen panel's seek bars.
            initDanmaku()

        videoSourceAdapter = VideoSourceAdapter(this)
        // Sources are shown three per row in a vertical grid.
        gridLayoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        binding.sourceRecyclerView.layoutManager = gridLayoutManager
        binding.sourceRecyclerView.adapter = videoSourceAdapter

        videoLevelAdapter = VideoLevelAdapter(this)
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.levelRecyclerView.layoutManager = linearLayoutManager
        binding.levelRecyclerView.adapter = videoLevelAdapter

        videoRecommendAdapter = VideoRecommendAdapter(this)
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recommendRecyclerView.layoutManager = linearLayoutManager
        binding.recommendRecyclerView.adapter = videoRecommendAdapter

        pinglunAdapter = PinglunAdapter(this)
        linearLayoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        binding.pinglunRecyclerView.layoutManager = linearLayoutManager
        binding.pinglunRecyclerView.adapter = pinglunAdapter

            // The load chain starts only with a non-empty detail_link. Without one the screen
            // stays empty and nothing plays.
            if (!TextUtils.isEmpty(detail_link)) {
                htmlType = 1
                viewModel.getHtml(detail_link ?: "")
            }

            binding.sendEdit.imeOptions = EditorInfo.IME_ACTION_SEND
            binding.sendEdit.inputType = InputType.TYPE_CLASS_TEXT
            var data:MutableList<String> = ArrayList()
            data.add("")
            data.add("")
            data.add("")
            data.add("")
            data.add("")
            pinglunAdapter?.setList(data)
            pinglunAdapter?.notifyDataSetChanged()
            // The 1.0x entry is highlighted at start, matching what setSpeed(4) would show.
            binding.speed5.setTextColor(resources.getColor(R.color.yellow2))

            // PlayManage is given the progress bar, the main play button and the tip text so it
            // can drive them itself, and it owns the ExoPlayer instance read throughout this
            // class.
            playManage = PlayManage()
            playManage?.progressBar = binding.progressBar
            playManage?.mainPlay = mainPlay
            playManage?.tipTxt = binding.tipTxt
            danmuManage = DanmuManage()

            inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

            if (isDanmu){
                svDanmuView?.show()
                binding.editButton.setImageResource(R.drawable.tanmu_open)
            }else{
                svDanmuView?.hide()
                binding.editButton.setImageResource(R.drawable.tanmu_close)
            }
            // Double tap toggles play and pause and keeps the danmaku in step. Single taps are
            // consumed so they trigger nothing further.
            gestureDetector = GestureDetector(this, object: GestureDetector.SimpleOnGestureListener() {
                // 双击
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    if (playManage?.isPlaying() == true){
                        playManage?.pause()
                        binding.progressBar.visibility = View.GONE
                        danMuOnPause()
                    }else{
                        playManage?.play()
                        danMuOnResume()
                    }
                    return true
                }

                // 单击
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    return true
                }

            })
        // Native ad under the play-details trigger. The VIP flag is passed through to
        // AdShowManager.
        AdShowManager.showNativeAd(this, binding.adsView2, object : NativeAdStateDelegate(adsViewModel, AdTrigger.PLAY_DETAILS_NATIVE.value) {
        }, App.isVip())
    }

    /**
     * Wires every click, touch and callback. It relies on the adapters, playManage and danmuManage
     * made in initData, since all are reached through safe calls or "!!".
     */
    override fun initClick() {
            super.initClick()

            videoSourceAdapter?.setOnItemClickListener(object : VideoSourceAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    try {
                        htmlType = 2
                        // The source is only taken once its episode at page is found.
                        viewModel.getHtml(videoDetailsData?.sources?.get(position)?.episodes?.get(page)?.url ?: "")
                        changeSource = true
                        sourceNum = position
                    }catch (e:Exception){
                        e.printStackTrace()
                        ToastUtil.showMessage("资源无法播放，请更换播放源。")
                    }
                }
            })
        // Episode strip clicks move the highlight at once and fetch that episode. The trailing
        // "···" item goes to more instead.
        videoLevelAdapter?.mOnItemClickListener = object : VideoLevelAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    videoLevelAdapter?.setPosition(position)
                    videoLevelAdapter?.notifyDataSetChanged()
                    page = position
                    htmlType = 2
                    viewModel.getHtml(videoDetailsData?.sources?.get(sourceNum)?.episodes?.get(page)?.url ?: "")
                }

                // Opens the episode picker only after sources have loaded. The last argument is
                // false here, while the introduction button passes true.
                override fun more(view: View?, position: Int) {
                    if (videoDetailsData!=null && videoDetailsData?.sources?.size!=0){
                        dialog = IntroductionDialog(this@VideoPlayDetailsActivity,videoDetailsData,sourceNum,page,false)
                        dialog?.setTipListener(tipListener)
                        dialog?.show()
                    }
                }
            }
        videoRecommendAdapter?.setOnItemClickListener(object : VideoRecommendAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int, bean: RecommentListData?) {
                    val context = this@VideoPlayDetailsActivity
                    val intent = Intent(context, VideoSelectActivity::class.java)
                    // Only extras of the listed types are put, so a null title is simply left out.
                    // The id is always the string "0".
                    for ((key, value) in arrayOf<Pair<String, Any?>>("name" to bean?.title, "id" to "0")) {
                        when (value) {
                            is String -> intent.putExtra(key, value)
                            is Int -> intent.putExtra(key, value)
                            is Long -> intent.putExtra(key, value)
                            is Boolean -> intent.putExtra(key, value)
                            is Float -> intent.putExtra(key, value)
                            is Double -> intent.putExtra(key, value)
                        }
                    }
                    context.startActivity(intent)
                }
            })

        // Hand-rolled drag gestures on the player: the screen is split into quarters by width, and
        // the left, right and middle zones drive brightness, volume and seeking. Each event is
        // also passed to gestureDetector, whose result becomes the listener's return value.
        binding.videoView.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startDropX = event.x
                        startDropY = event.y
                        startClickTime = System.currentTimeMillis()
                        startPlay = playManage?.player?.currentPosition ?: 0L
                        // With a 1080 px wide screen, scrollSlope is 270: x below 270 is the
                        // brightness zone, x above 810 the volume zone, and anything between the
                        // seek zone.
                        var scrollSlope = resources.displayMetrics.widthPixels /4F
                        Log.e("onTouch","ACTION_DOWN x:"+startDropX + "---y:"+startDropY)
                        if (startDropX < scrollSlope){
                            status = 1
                        }else if(startDropX > scrollSlope * 3){
                            status = 2
                        }else{
                            status = 3
                        }
                    }
                    MotionEvent.ACTION_MOVE ->{
                        var dropX = event.x - startDropX
                        var dropY = event.y - startDropY
                        if (status == 1){
                            if (abs(dropY)> abs(dropX)){
                                // A negative screenBrightness means the window follows the system
                                // level, so stepping starts from 0.5. Each vertical-dominant move
                                // event changes it by 0.01, down for a downward move, clamped to
                                // 0..1; from 0.5, ten upward events reach 0.6.
                                val params = window.attributes
                                var brightness = 0.5f
                                if (params.screenBrightness < 0){
                                    brightness = 0.5f
                                }else{
                                    brightness = params.screenBrightness
                                }
                                if (startDropY < event.y){
                                    brightness -= 0.01f
                                    params.screenBrightness = brightness
                                    if(params.screenBrightness < 0){
                                        params.screenBrightness = 0f
                                    }
                                    window.attributes = params
                                }else{
                                    brightness += 0.01f
                                    params.screenBrightness = brightness
                                    if(params.screenBrightness > 1){
                                        params.screenBrightness = 1F
                                    }
                                    window.attributes = params
                                }
                                binding.brightnessTv.text = "${(params.screenBrightness*100).toInt()}%"
                                binding.brightness.visibility = View.VISIBLE
                                startDropY = event.y
                            }
                        }else if (status == 2) {
                            // Volume reacts only when the vertical move exceeds the horizontal one
                            // by at least 3 px. Each such event changes the ExoPlayer volume by
                            // 0.01, clamped to 0..1, and the label shows it as a percentage.
                            if (abs(dropY) - abs(dropX) >= 3) {
                                if (startDropY < event.y) {
                                    val volume = playManage?.player?.volume!! - 0.01f
                                    playManage?.player?.volume = if (volume < 0) 0f else volume
                                } else {
                                    val volume = playManage?.player?.volume!! + 0.01f
                                    playManage?.player?.volume = if (volume > 1) 1f else volume
                                }
                                binding.volumeTv.text = "${(playManage?.player?.volume?.times(100))?.toInt()}%"
                                binding.volume.visibility = View.VISIBLE
                                startDropY = event.y
                            }
                        } else if(status == 3){
                            // Each horizontal-dominant move event shifts the target by 2 seconds,
                            // clamped to 0 and the duration. From 60000 ms, three rightward events
                            // give 66000 ms. Only the time label updates now; the seek waits for
                            // ACTION_UP.
                            if (abs(dropX) > abs(dropY)) {
                                if (startDropX < event.x) {
                                    //快进
                                    startPlay += 2 * 1000
                                    if (startPlay > playManage?.player?.duration!!) startPlay =
                                        playManage?.player?.duration!!
                                } else if (startDropX > event.x) {
                                    //快退
                                    startPlay -= 2 * 1000
                                    if (startPlay < 0) startPlay = 0
                                }
                                binding.slidingTime.text = TimeUtils.formatTime(startPlay)
                                binding.slidingTime.visibility = View.VISIBLE
                                startDropX = event.x
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // The seek is applied only when the press lasted more than 250 ms, so a
                        // quick tap in the middle zone never seeks. All overlays are hidden and
                        // the zone reset whatever happened.
                        if (startClickTime + 250 < System.currentTimeMillis()){
                            if (status == 3){
                                playManage?.player?.seekTo(startPlay)
                            }
                        }
                        binding.slidingTime.visibility = View.GONE
                        binding.brightness.visibility = View.GONE
                        binding.volume.visibility = View.GONE
                        status = 0
                    }
                }
                gestureDetector!!.onTouchEvent(event)
            }

            // Send on the bottom comment box only hides the keyboard and clears the text; nothing
            // is posted from it.
            binding.sendEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                /**
                 * @param v 监听的View(editText)
                 * @param actionId 系统提供的输入法的标记位
                 */
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId != EditorInfo.IME_ACTION_SEND) {
                        return false
                    }
                    //收起软键盘
                    val inputManager= getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(binding.sendEdit.windowToken,0)
                    binding.sendEdit.setText("")
                    return true
                }

            })
        // Send on the in-player box posts its trimmed text as a bullet comment after hiding the
        // keyboard and clearing the box.
        danmu_edit?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                /**
                 * @param v 监听的View(editText)
                 * @param actionId 系统提供的输入法的标记位
                 */
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId != EditorInfo.IME_ACTION_SEND) {
                        return false
                    }
                    //收起软键盘
                    val inputManager= getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(danmu_edit?.windowToken,0)
                    val text = danmu_edit?.text.toString().trim()
                    danmu_edit?.text = ""
                    sendDanmu(text)
                    return true
                }

            })
        // In landscape fullscreen, playback and danmaku are paused before the input dialog opens.
        // Nothing here resumes them when the dialog closes.
        danmu_edit?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isFullscreen){
                        if (playManage?.isPlaying() == true){
                            playManage?.player?.playWhenReady = false
                            playManage?.pause()
                            danMuOnPause()
                        }
                    }
                    val dialog = EditViewDialog(this@VideoPlayDetailsActivity)
                    dialog.setTipListener(object : EditViewDialog.TipListener {
                        override fun sure(text: String) {
                            sendDanmu(text)
                        }
                    })
                    dialog.show()
                }

            })

            // Called by DanmuManage's periodic task with the current window. Comments are added
            // only while the video plays and bullet comments are enabled.
            danmuManage?.setDanmuListener(object : DanmuManage.DanmuListener {
                override fun danmuRun(bean: MutableList<DanMuListData>, danmu:Boolean) {
                    if (playManage?.isPlaying() == true && isDanmu) {
                        danmuTimer(bean)
                    }
                }
            })

        // Player events from PlayManage: readiness and loading toggle the spinner, the end of an
        // episode moves to the next one, and danmu restarts the comment window at the current
        // position.
        playManage?.setPlayListener(object : PlayManage.PlayListener {
                override fun stateReady(url: String?) {
                    binding.progressBar.visibility = View.GONE
                }

                override fun stateEnd() {
                    playNext()
                }

                // The spinner shows only while paused and still loading. When playing it is always
                // hidden.
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    if (isPlaying) {
                        mainPlay?.setImageResource(R.drawable.ic_player_play)
                        binding.progressBar.visibility = View.GONE
                    } else {
                        mainPlay?.setImageResource(R.drawable.ic_player_pause)
                        if (playManage?.isLoading() == true){
                            binding.progressBar.visibility = View.VISIBLE
                        }else{
                            binding.progressBar.visibility = View.GONE
                        }
                    }
                }

                override fun onIsLoadingChanged(isLoading: Boolean) {
                    if (isLoading) {
                        if (playManage?.isPlaying() == true){
                            binding.progressBar.visibility = View.GONE
                        }else{
                            binding.progressBar.visibility = View.VISIBLE
                        }
                    } else {
                        binding.progressBar.visibility = View.GONE
                    }
                }

                override fun playError() {
                    ToastUtil.showMessage("视频源加载较慢，建议更换视频源")
                }

                // Rebuilds the comment window from the current position. At 125400 ms, startTime
                // becomes 125 and stopTime 155, and that window is requested.
                override fun danmu() {
                    Log.e("请求进度条移动","11111")
                    startTime = ((playManage?.player?.currentPosition ?: 0L) / 1000).toInt()
                    stopTime = startTime + interval
                    viewModel.searchForBulletComments(videoDetailsData?.name ?:"",startTime,stopTime)
                }
            })

        fullScreen?.setOnClickListener{toggleFullscreen()}
        fullScreen2?.setOnClickListener{
            toggleFullscreen2()
        }

        mainPlay?.setOnClickListener{
                if (playManage?.isPlaying() == true){
                    playManage?.pause()
                    binding.progressBar.visibility = View.GONE
                    danMuOnPause()
                }else{
                    playManage?.play()
                    danMuOnResume()
                }
            }

        // Tapping the play area only hides the spinner while playing; it never toggles playback.
        playBt?.setOnClickListener{
            if (playManage?.isPlaying() == true){
                binding.progressBar.visibility = View.GONE
            }
        }

        lock?.setOnClickListener{controllerLock()}

        // Leaves whichever fullscreen mode is active, in the same order as onBackPressed. Outside
        // fullscreen it finishes without releasing the danmaku view here; onDestroy does that.
        back?.setOnClickListener{
                if (isFullscreen){
                    portrait()
                    isFullscreen = !isFullscreen
                }else if(isFullscreen2){
                    portrait2()
                    isFullscreen2 = !isFullscreen2
                } else{
                    finish()
                }
            }
        binding.introduction.setOnClickListener{
                if (videoDetailsData!=null && videoDetailsData?.sources?.size!=0){
                    dialog = IntroductionDialog(this@VideoPlayDetailsActivity,videoDetailsData,sourceNum,page,true)
                    dialog!!.setTipListener(tipListener)
                    dialog?.show()
                }

            }
        binding.selectEpisode.setOnClickListener{
                if (videoDetailsData!=null && videoDetailsData?.sources?.size!=0){
                    dialog = IntroductionDialog(this@VideoPlayDetailsActivity,videoDetailsData,sourceNum,page,false)
                    dialog!!.setTipListener(tipListener)
                    dialog?.show()
                }
            }

        last?.setOnClickListener{playLast()}

        next?.setOnClickListener{playNext()}

        // While the speed panel is open the player controller is turned off; speedClose turns it
        // back on.
        speed?.setOnClickListener{
                binding.speedLl.visibility = View.VISIBLE
                binding.videoView.useController = false//隐藏控制器
            }

        select?.setOnClickListener{
                if (videoDetailsData!=null && videoDetailsData?.sources?.size!=0){
                    if (isFullscreen){
                        val dialog2 = SelectEpisodeDialog2(this@VideoPlayDetailsActivity, videoDetailsData,sourceNum,page)
                        dialog2.setOnItemClickListener(object : SelectEpisodeDialog2.OnItemClickListener{
                            override fun onItemClick(position: Int) {
                                tipListener.level(position)
                            }
                        })
                        dialog2.show()
                    }else{
                        dialog = IntroductionDialog(this@VideoPlayDetailsActivity,videoDetailsData,sourceNum,page,false)
                        dialog!!.setTipListener(tipListener)
                        dialog?.show()
                    }
                }
            }

        // The panel index passed to setSpeed and the rate passed to speedPlay go together: 0 is
        // 3x, 1 is 2x, 2 is 1.5x, 3 is 1.25x, 4 is 1x and 5 is 0.5x.
        binding.speed1.setOnClickListener{
                setSpeed(0)
                playManage?.speedPlay(3f,speed_ll,binding.videoView)
            }
        binding.speed2.setOnClickListener{
                setSpeed(1)
                playManage?.speedPlay(2f,speed_ll,binding.videoView)
            }
        binding.speed3.setOnClickListener{
                setSpeed(2)
                playManage?.speedPlay(1.5f,speed_ll,binding.videoView)
            }
        binding.speed4.setOnClickListener{
                setSpeed(3)
                playManage?.speedPlay(1.25f,speed_ll,binding.videoView)
            }
        binding.speed5.setOnClickListener{
                setSpeed(4)
                playManage?.speedPlay(1.0f,speed_ll,binding.videoView)
            }
        binding.speed6.setOnClickListener{
                setSpeed(5)
                playManage?.speedPlay(0.5f,speed_ll,binding.videoView)
            }

        binding.speedClose.setOnClickListener {
                binding.speedLl.visibility = View.GONE
                binding.videoView.useController = true
            }
        // Opens the detail page in an external viewer. The flags start it in a new, cleared task.
        binding.source.setOnClickListener{
                val uri = Uri.parse(detail_link)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }

        collect_ll?.setOnClickListener{ClickCollect()}
        // Confirming shows a reward ad under the cuigeng trigger, while closing the tip finishes the screen.
        urge?.setOnClickListener{
                val hintDialog = TipDialog(this@VideoPlayDetailsActivity, "提示", "观看一条广告来催更")
                hintDialog.setTipListener(object : TipDialog.TipListener {
                    override fun sure() {
                        AdShowManager.showRewardAd(this@VideoPlayDetailsActivity, RewardAdStateDelegate(adsViewModel, AdTrigger.CUIGENG.value, loadingDialog = loadingDialog), App.isVip())
                    }

                    override fun close() {
                        finish()
                    }
                })
                hintDialog.show()
            }
        share?.setOnClickListener {
        }
        // Hands the current play url to DlnaCastActivity. If PlayManage has no url yet, the extra
        // is left out.
        touping?.setOnClickListener {
            val intent = Intent(this, DlnaCastActivity::class.java)
            for ((key, value) in arrayOf<Pair<String, Any?>>("url" to playManage?.mainUrl)) {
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
        binding.pinglun.setOnClickListener{
                TipDialog(this@VideoPlayDetailsActivity, "提示", "功能维护中~").show()
            }

        binding.editTxt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val dialog2 = EditViewDialog(this@VideoPlayDetailsActivity)
                    dialog2.setTipListener(object : EditViewDialog.TipListener{
                        override fun sure(text: String) {
                            sendDanmu(text)
                        }
                    })
                    dialog2.show()
                }

            })

        // Turning comments off also hides the input hint and stops DanmuManage's periodic task;
        // turning them on restarts it.
        binding.editButton.setOnClickListener{
            if (isDanmu){
                isDanmu = false
                binding.editTxt.visibility = View.GONE
                svDanmuView?.hide()
                binding.editButton.setImageResource(R.drawable.tanmu_close)
                danmuManage?.stopPeriodicTask()
            } else{
                isDanmu = true
                svDanmuView?.show()
                binding.editTxt.visibility = View.VISIBLE
                binding.editButton.setImageResource(R.drawable.tanmu_open)
                danmuManage?.startPeriodicTask()
            }
        }
        binding.send.setOnClickListener(View.OnClickListener {
            //收起软键盘
            val inputManager= getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(binding.send.windowToken,0)
            binding.sendEdit.setText("")
        })

           // In portrait a single settings dialog is created lazily and then reused, refreshed
           // from the current values before each show. In landscape fullscreen the inline panel is
           // refreshed by setDanmuValue and shown instead.
           danmu_set?.setOnClickListener{
                if (!isFullscreen){
                    if (danmuSettingDialog == null){
                        danmuSettingDialog = DanmuSettingDialog(
                            this@VideoPlayDetailsActivity,
                            isFullscreen,
                            danmuLine,
                            danmuAlpha,
                            danmuMode,
                            danmuSpeed
                        )
                        danmuSettingDialog!!.setListener(object : DanmuSettingDialog.OnItemSeekbarListener {

                            // Applied through the fullscreen panel's seek bars, whose listeners set the context.
                            override fun onSeekbar(danmuLine: Int, danmuAlpha: Int, danmuSpeed: Int) {
                                binding.seekBarLine.setProgress(danmuLine.toFloat())
                                binding.seekBarAlpha.setProgress(danmuAlpha.toFloat())
                                binding.seekBarSpeed.setProgress(danmuSpeed.toFloat())
                            }

                        })
                    }
                    danmuSettingDialog?.setValue(danmuLine, danmuAlpha, danmuSpeed)
                    danmuSettingDialog?.show()
                }else{
                    setDanmuValue()
                    binding.danmuSetLl.visibility = View.VISIBLE
                }
            }
        binding.danmullClose.setOnClickListener {
            binding.danmuSetLl.visibility = View.GONE
            binding.videoView.useController = true
        }

    }

    /**
     * Shared callbacks for IntroductionDialog and SelectEpisodeDialog2. Picking a source or an
     * episode updates sourceNum or page, the highlights, and starts the episode-page fetch.
     */
    private val tipListener: IntroductionDialog.TipListener = object : IntroductionDialog.TipListener {
        override fun sure() {

        }
        override fun close() {
            dialog?.dismiss()
        }

        override fun source(position: Int) {
            // As the source list's own click: a source without the episode at page is not taken.
            try {
                htmlType = 2
                viewModel.getHtml(videoDetailsData?.sources?.get(position)?.episodes?.get(page)?.url ?: "")
                sourceNum = position
                // Unlike a click in the source list, this also moves the grid's highlight but does
                // not set changeSource, so no "switched" toast follows.
                videoSourceAdapter?.page = position
                videoSourceAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showMessage("资源无法播放，请更换播放源。")
            }
        }

        // Sets page before fetching, so the fetch and the strip highlight both use the picked
        // episode.
        override fun level(position: Int) {
            page = position
            videoLevelAdapter?.setPosition(page)
            videoLevelAdapter?.notifyDataSetChanged()
            htmlType = 2
            viewModel.getHtml(videoDetailsData?.sources?.get(sourceNum)?.episodes?.get(page)?.url ?: "")
        }

    }

    /**
     * Shows the comment locally at once, bordered as the user's own, then posts it with the
     * playback position in whole seconds. The colour comes from the "DANMUCOLOR" preference and
     * falls back to white.
     */
    private fun sendDanmu(text: String) {
        val color = SpUtil.getString(this, "DANMUCOLOR")
        addDanmaku(System.currentTimeMillis(),text,color ?: "#ffffff",true,1)
        viewModel.sendBulletComments(videoDetailsData?.name ?:"",""+playManage?.player?.contentPosition?.div(1000),text,color?:"#ffffff")
    }

    private fun setDanmuValue(){

        selectDanmuMode()
        binding.seekBarLine.setProgress(danmuLine.toFloat())
        when(danmuLine){
            0 -> {
                binding.tvAreaResult.text = "1行"
            }
            25 -> {
                binding.tvAreaResult.text = "3行"
            }
            50 -> {
                binding.tvAreaResult.text = "6行"
            }
            75 -> {
                binding.tvAreaResult.text = "9行"
            }
            100 -> {
                binding.tvAreaResult.text = "全屏"
            }
        }
        binding.tvAlphaResult.text = danmuAlpha.toString() + "%"
        binding.seekBarAlpha.setProgress(danmuAlpha.toFloat())
        binding.seekBarSpeed.setProgress(danmuSpeed.toFloat())
        when (danmuSpeed) {
            0 -> {
                binding.tvSpeedResult.text = "较慢"
            }
            50 -> {
                binding.tvSpeedResult.text = "正常"
            }
            100 -> {
                binding.tvSpeedResult.text = "较快"
            }
        }
    }
    private fun setDanmuSet(type:Int){

    }

    /**
     * Reads the danmuLine field, not the line parameter, which is only logged. Steps map to
     * scrolling lines as 0→1, 25→3, 50→6, 75→9 and 100→12; any other value passes an empty map to
     * setMaximumLines.
     */
    private fun setDanmuAreaLine( line: Int ){
        if (danmakuContext != null) {
            val maxLinesPair: MutableMap<Int, Int?> = HashMap()
            when(danmuLine){
                0 -> {
                    binding.tvAreaResult.text = "1行"
                    maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 1
                }
                25 -> {
                    binding.tvAreaResult.text = "3行"
                    maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 3
                }
                50 -> {
                    binding.tvAreaResult.text = "6行"
                    maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 6
                }
                75 -> {
                    binding.tvAreaResult.text = "9行"
                    maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 9
                }
                100 -> {
                    binding.tvAreaResult.text = "全屏"
                    maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 12
                }
            }

            danmakuContext?.setMaximumLines(maxLinesPair)
            Log.e("showLine", "showLine:$line")
        }
    }

    /**
     * Highlights the simple or full mode button to match danmuMode; simple mode is what makes
     * danmuTimer stop after three comments per timestamp.
     */
    private fun selectDanmuMode() {
        if (danmuMode){
            binding.tvSimple.setTextColor(ContextCompat.getColor(this, R.color.white))  // 设置文字颜色
            binding.tvSimple.setBackgroundResource(R.drawable.shape_danmu_checked_bg)  // 设置背景
            binding.tvFull.setTextColor(ContextCompat.getColor(this, R.color.light_gray))
            binding.tvFull.setBackgroundResource(R.drawable.shape_danmu_normal_bg)
        }else{
            binding.tvSimple.setTextColor(ContextCompat.getColor(this, R.color.light_gray))  // 设置文字颜色
            binding.tvSimple.setBackgroundResource(R.drawable.shape_danmu_normal_bg)  // 设置背景
            binding.tvFull.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.tvFull.setBackgroundResource(R.drawable.shape_danmu_checked_bg)
        }
    }

    /**
     * Builds the danmaku context, prepares the view with the empty parser, and wires the
     * fullscreen settings panel. The context starts at one scrolling line although danmuLine
     * starts at 100; the line count follows danmuLine only once setDanmuAreaLine runs from the
     * line seek bar.
     */
    private fun initDanmaku(){
        // 设置最大显示行数
        val maxLinesPair = HashMap<Int, Int>()
        maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 1

        // 设置是否禁止重叠
        val overlappingEnablePair = HashMap<Int, Boolean>()
        overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_RL] = true

        // 初始化弹幕
        danmakuContext = DanmakuContext.create().apply{
            setDanmakuStyle(2,3f)
            setDuplicateMergingEnabled(false)
            setScrollSpeedFactor(1.0f)
            setScaleTextSize(1.0f)
            setMaximumLines(maxLinesPair)
            preventOverlapping(overlappingEnablePair)
            setDanmakuMargin(40) // 设置弹幕间距
        }
            if (svDanmuView != null) {
                mParser = getDefaultDanmakuParser()
                // The view starts drawing only after its prepare step completes, through this
                // callback; the other callbacks do nothing.
                svDanmuView?.setCallback(object : DrawHandler.Callback {
                    override fun prepared() {
                        svDanmuView?.start()
                        val isPaused = svDanmuView?.isPaused
                        val isShown = svDanmuView?.isShown
                        val isPrepared = svDanmuView?.isPrepared
                        Log.e("initDanmaku","state isPaused :"+isPaused+"-----state isShown:"+isShown+"----state isPrepared:"+isPrepared)
                    }

                    override fun updateTimer(timer: DanmakuTimer?) {

                    }

                    override fun danmakuShown(danmaku: BaseDanmaku?) {  }

                    override fun drawingFinished() {

                    }

                })
                svDanmuView?.prepare(mParser, danmakuContext)
                svDanmuView?.showFPS(false) //是否显示FPS
                // Drawing cache is turned on for the danmaku view.
                svDanmuView?.enableDanmakuDrawingCache(true)

            }

        setDanmuValue()

        binding.tvSimple.setOnClickListener {
            // The mode changes only when ClickDelay.isClickAllowed returns true for this view id.
            if (ClickDelay.isClickAllowed(it.id)) {
                danmuMode = true
                selectDanmuMode()
            }
        }

        binding.tvFull.setOnClickListener {
            if (ClickDelay.isClickAllowed(it.id)) {
                danmuMode = false
                selectDanmuMode()
            }
        }


        binding.seekBarLine.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                danmuLine = seekParams.progress
                setDanmuAreaLine(danmuLine)
            }

            override fun onStartTrackingTouch(indicatorSeekBar: IndicatorSeekBar?) {
            }

            override fun onStopTrackingTouch(indicatorSeekBar: IndicatorSeekBar?) {
            }
        }

        // Alpha is a percentage turned into the library's 0..1 transparency: 70 gives 0.7.
        binding.seekBarAlpha.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                danmuAlpha = seekParams.progress
                binding.tvAlphaResult.text = danmuAlpha.toString() + "%"
                if (danmakuContext != null) {
                    Log.e("alpha", "alpha:$danmuAlpha")
                    val result: Float = danmuAlpha.toFloat() / 100
                    Log.e("result", "result:$result")
                    danmakuContext?.setDanmakuTransparency(result)
                }
            }

            override fun onStartTrackingTouch(indicatorSeekBar: IndicatorSeekBar?) {
            }

            override fun onStopTrackingTouch(indicatorSeekBar: IndicatorSeekBar?) {
            }
        }

        // A larger scroll-speed factor makes comments move more slowly, so the slow step maps to
        // 2.4 and the fast one to 0.6. Values between steps update danmuSpeed only.
        binding.seekBarSpeed.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                danmuSpeed = seekParams.progress
                if (danmakuContext != null) {
                    when (danmuSpeed) {
                        0 -> {
                            binding.tvSpeedResult.text = "较慢"
                            danmakuContext?.setScrollSpeedFactor(2.4f)
                        }
                        50 -> {
                            binding.tvSpeedResult.text = "正常"
                            danmakuContext?.setScrollSpeedFactor(1.0f)
                        }
                        100 -> {
                            binding.tvSpeedResult.text = "较快"
                            danmakuContext?.setScrollSpeedFactor(0.6f)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(indicatorSeekBar: IndicatorSeekBar?) {
            }

            override fun onStopTrackingTouch(indicatorSeekBar: IndicatorSeekBar?) {
            }
        }
    }

    /**
     * The layout is switched first and the flag flipped afterwards, so the flag always tells which
     * mode is now on screen.
     */
    private fun toggleFullscreen()
    {
        if (isFullscreen)
        {
            portrait()
        }else{
            landscape()
        }
        isFullscreen = !isFullscreen
    }


    private fun toggleFullscreen2()
    {
        if (isFullscreen2){
            portrait2()
        }else{
            landscape2()
        }
        isFullscreen2 = !isFullscreen2
    }

    /**
     * Back first leaves landscape, then the stretched mode; only when neither is active is the
     * danmaku view released and the screen closed.
     */
    override fun onBackPressed() {
        if ((isFullscreen)){
            portrait()
            isFullscreen = !isFullscreen
        }else if(isFullscreen2){
            portrait2()
            isFullscreen2 = !isFullscreen2
        } else{
            if (svDanmuView != null) {
                // dont forget release!
                svDanmuView?.release()
                svDanmuView = null
            }
            super.onBackPressed()
        }
    }

    /**
     * All six speed labels are reset to white before the chosen one turns yellow, so exactly one
     * is highlighted for positions 0 to 5 and none for any other value.
     */
    private fun setSpeed(position: Int){
        binding.speed1.setTextColor(resources.getColor(R.color.white))
        binding.speed2.setTextColor(resources.getColor(R.color.white))
        binding.speed3.setTextColor(resources.getColor(R.color.white))
        binding.speed4.setTextColor(resources.getColor(R.color.white))
        binding.speed5.setTextColor(resources.getColor(R.color.white))
        binding.speed6.setTextColor(resources.getColor(R.color.white))
        when(position){
            0->{
                binding.speed1.setTextColor(resources.getColor(R.color.yellow2))
            }
            1->{
                binding.speed2.setTextColor(resources.getColor(R.color.yellow2))
            }
            2->{
                binding.speed3.setTextColor(resources.getColor(R.color.yellow2))
            }
            3->{
                binding.speed4.setTextColor(resources.getColor(R.color.yellow2))
            }
            4->{
                binding.speed5.setTextColor(resources.getColor(R.color.yellow2))
            }
            5->{
                binding.speed6.setTextColor(resources.getColor(R.color.yellow2))
            }
        }

    }
    //切换竖屏
    private fun portrait()
    {
        //显示系统栏里面的界面
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Restores the system bars with light navigation-bar icons, then shrinks the player back
        // to 240 dp and brings back the stretch button.
        window.decorView.systemUiVisibility = ((View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR))

        //调整自定义视频控制器的特殊布局显示
        val layoutParams = LinearLayout.LayoutParams(binding.playR.layoutParams)
        layoutParams.height = PixelUtils.dip2px(this, 240F)
        binding.playR.layoutParams = layoutParams
        controllerTop?.setPadding(0, 0, 0, 0)
        fullScreen2?.visibility = View.VISIBLE
        danmu_edit?.visibility = View.GONE
    }
    /**
     * Undoes landscape2: the height goes back to 240 dp and the rotate button reappears, with no
     * orientation or system-bar change.
     */
    private fun portrait2(){
        val layoutParams = LinearLayout.LayoutParams(binding.playR.layoutParams)
        layoutParams.height = PixelUtils.dip2px(this, 240F)
        binding.playR.layoutParams = layoutParams
        controllerTop?.setPadding(0, 0, 0, 0)
        fullScreen?.visibility = View.VISIBLE
        danmu_edit?.visibility = View.GONE
    }
    //切换横屏
    private fun landscape()
    {
        //隐藏系统界面
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // Sticky immersive flags hide both system bars; a swipe from the edge shows them briefly.
        // The player fills the height, the stretch button is hidden, and the in-player comment box
        // appears.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        //调整自定义视频控制器的特殊布局显示
        val layoutParams = LinearLayout.LayoutParams(binding.playR.layoutParams)
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.playR.layoutParams = layoutParams
        controllerTop?.setPadding(0, 0, 0, 0)
        fullScreen2?.visibility = View.GONE
        danmu_edit?.visibility = View.VISIBLE
    }
    /**
     * Fills the screen height without rotating or hiding system bars. The rotate button and the
     * comment box are hidden.
     */
    private fun landscape2()
    {
        val layoutParams = LinearLayout.LayoutParams(binding.playR.layoutParams)
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.playR.layoutParams = layoutParams
        controllerTop?.setPadding(0, 0, 0, 0)
        fullScreen?.visibility = View.GONE
        danmu_edit?.visibility = View.GONE
    }
    /**
     * Whether the controls are hidden or shown is decided by controllerTop's visibility; a missing
     * controllerTop always takes the show branch.
     */
    private fun controllerLock(){
        if ((controllerTop !=null) and (controllerTop?.visibility == View.VISIBLE)){
            controllerTop?.visibility = View.INVISIBLE
            controllerBottom?.visibility = View.INVISIBLE
            mainPlay?.visibility = View.INVISIBLE
            lock?.setImageResource(R.drawable.lock_true)
        }else{
            controllerTop?.visibility = View.VISIBLE
            controllerBottom?.visibility = View.VISIBLE
            mainPlay?.visibility = View.VISIBLE
            lock?.setImageResource(R.drawable.lock_false)
        }
    }

    /**
     * Removal goes by videoDetailsData.detail_link, while adding sends the id, link, name, image,
     * current episode index and update status, with empty strings for anything not loaded yet.
     */
    fun ClickCollect(){
        if (videoDetailsData != null && videoDetailsData?.collect == true){
            viewModel.deleteFavorites(videoDetailsData?.detail_link ?: "")
        }else{
            viewModel.addCollect(id ?: "",detail_link ?: "",videoDetailsData?.name ?: "", videoDetailsData?.img_url ?: "", "" + page,videoDetailsData?.info?.update_status ?: "")
        }

    }
    /**
     * Does nothing on the first episode; otherwise steps back one episode in the current source
     * and fetches it.
     */
    private fun playLast(){
        if (page > 0){
            page --
            htmlType = 2
            viewModel.getHtml(videoDetailsData?.sources?.get(sourceNum)?.episodes?.get(page)?.url ?: "")
        }
    }
    private fun playNext(){
            Log.e("playNext","1111111111111111")
        // Advances only while a later episode exists in the current source. With 12 episodes and
        // page 11 nothing happens, so playback simply stops at the end.
        if (page < (videoDetailsData?.sources?.get(sourceNum)?.episodes?.size ?: 0) - 1){
            page ++
            htmlType = 2
            viewModel.getHtml(videoDetailsData?.sources?.get(sourceNum)?.episodes?.get(page)?.url ?: "")
        }
    }
    /**
     * Restarts the comment task each time, but resumes the view only when it is prepared and
     * actually paused.
     */
    fun danMuOnResume() {
        danmuManage?.startPeriodicTask()
        if (svDanmuView != null && svDanmuView!!.isPrepared && svDanmuView!!.isPaused) {
            svDanmuView?.resume()
        }
    }
    override fun onStart() {
        super.onStart()
        // Opens a playback record each time the screen starts; its id arrives through
        // openPlayResult.
        viewModel.openPlay()
    }
    override fun onResume() {
        super.onResume()
        danMuOnResume()
    }
    override fun onPause() {
        super.onPause()
        // Clearing playWhenReady as well as calling pause keeps the player from starting again on
        // its own while the screen is in the background.
        if (playManage != null && playManage!!.isPlaying()) {
            playManage?.player?.playWhenReady = false
            playManage?.pause()
        }
        danMuOnPause()
    }
    override fun onStop() {
        super.onStop()
        if (playManage != null && playManage!!.isPlaying()) {
            playManage?.pause()
        }
        // Reports the watched episode with its number and index once sources exist. It runs on
        // every stop, not only when the screen closes.
        if (videoDetailsData!=null && videoDetailsData?.sources?.size!!>0) {
            viewModel.endPlay(
                recordsId ?: "",
                videoDetailsData?.name ?: "",
                id ?: "",
                detail_link ?: "",
                videoDetailsData?.img_url ?: "",
                "" + page,
                videoDetailsData?.sources?.get(sourceNum)?.episodes?.get(page)?.number ?: ""
            )
        }
    }
    /**
     * Frees the player, the danmaku view and the comment manager. The view is nulled so later safe
     * calls on it become no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        playManage?.destroy()

        if (svDanmuView != null) {
            // dont forget release!
            svDanmuView?.release()
            svDanmuView = null
        }
        danmuManage?.stopPeriodicTask()
        danmuManage?.destroy()
        danmuSettingDialog = null
    }
    private fun danMuOnPause() {
        danmuManage?.stopPeriodicTask()
        if (svDanmuView != null && svDanmuView!!.isPrepared) {
            svDanmuView?.pause()
        }
    }
    /**
     * Adds every comment whose time matches the current playback time string, then moves to the
     * next window when playback passes stopTime. With stopTime 30 and playback at 30.2 s,
     * startTime becomes 30, stopTime 60, and that window is requested.
     */
    private fun danmuTimer(dataList:MutableList<DanMuListData> ){
            var playTime = playManage?.player?.currentPosition ?:0L
            Log.e("playTime","playTime:"+ playTime)
            val time = TimeUtils.getStringTime(playTime)
            dataList.forEach {
                if (time == it?.time){
                    for (index in 0 until it?.list?.size!!){
                        // 简洁模式下每个时间点最多显示3条
                        if (danmuMode && index == 3){
                            break
                        }
                        val bean = it.list[index]
                        if (it.time!=null && it.time!=""){
                            addDanmaku(it.time.toLong(),bean.content,bean.color,bean.my,danmuType)
                        }
                    }
                }
            }
            val player = playManage?.player
            if (player != null && player.currentPosition / 1000 >= stopTime){
                startTime = stopTime
                stopTime += interval
                viewModel.searchForBulletComments(videoDetailsData?.name ?:"",startTime,stopTime)
            }
    }
    /**
     * The time argument is not read: every comment is scheduled 1 to 5 seconds after the view's
     * current time, with a random offset of 0 to 3999 ms, so comments from the same timestamp
     * spread out.
     */
    fun addDanmaku(time: Long?, text: String, textColor:String?, my:Boolean,type:Int) {
        var isPaused = svDanmuView?.isPaused
        var isShown = svDanmuView?.isShown
        var isPrepared = svDanmuView?.isPrepared
        Log.e("svDanmuView","state isPaused :"+isPaused+"-----state isShown:"+isShown+"----state isPrepared:"+isPrepared)
        val danmaku: BaseDanmaku? = danmakuContext?.mDanmakuFactory?.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL)
        if (danmaku != null && svDanmuView != null) {
            danmaku.text = text
            danmaku.padding = 5
            danmaku.isLive = false
            // Text size scales with screen density: at density 3.0 it is (3.0 − 0.6) × 25 = 60.
            danmaku.textSize = (mParser?.displayer?.density!! - 0.6f) * 25f
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            danmaku.textColor = Color.parseColor(textColor)
            danmaku.textShadowColor = Color.BLACK
            // The user's own comments get a green border. Their priority is then set again by the
            // type check below, so only type 1001 ends up with priority 1.
            if (my){
                danmaku.priority = 0  // 可能会被各种过滤器过滤并隐藏显示
                danmaku.borderColor = Color.GREEN
            }
            if (type == 1001){
                danmaku.priority = 1  // 一定会显示, 一般用于本机发送的弹幕
            }else{
                danmaku.priority = 0
            }
            val  offset = Random().nextInt(4000)
            danmaku.time = (svDanmuView?.currentTime ?: 0L) + 1000 + offset
            Log.e("svDanmuView",danmaku.text.toString())
            svDanmuView?.addDanmaku(danmaku)
        }

    }

    /**
     * The view needs a parser to prepare; this one returns no comments, so the screen starts empty
     * and is filled only through addDanmaku.
     */
    private fun getDefaultDanmakuParser(): BaseDanmakuParser {
        return object : BaseDanmakuParser() {
            override fun parse(): IDanmakus? {
                return null // 空解析器，不解析任何数据
            }
        }
    }

    /**
     * Lets the layout draw behind the status bar and makes the bar transparent over it.
     */
    fun setWindow2(){
            // 获取根视图
            val decorView = window.decorView

            // 设置沉浸式效果
            val flags = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE )
            decorView.systemUiVisibility = flags

            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // 设置透明状态栏
            window.statusBarColor = Color.TRANSPARENT
    }
    /**
     * Every play url passes through this prompt. Confirming shows a reward ad whose delegate
     * receives the url, under the same trigger as the urge button; closing the prompt finishes the
     * screen.
     */
    fun showPlayReward(result: String){
        val hintDialog = TipDialog(this, "提示", "观看一条广告即可播放视频")
        hintDialog.setTipListener(object : TipDialog.TipListener {
            override fun sure() {
                // 展示视频广告
            AdShowManager.showRewardAd(this@VideoPlayDetailsActivity,PlayRewardSureDelegate(this@VideoPlayDetailsActivity, result, adsViewModel, AdTrigger.CUIGENG.value, loadingDialog),App.isVip())
            }
            override fun close() {
                finish()
            }
        })
        hintDialog.show()
    }
}
