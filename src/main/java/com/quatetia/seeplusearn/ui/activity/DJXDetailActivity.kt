/*
 * Hosts the DJX SDK short-drama detail player in a fragment container, turns its episode-unlock
 * requests into dialogs and rewarded ads, and records each played episode as watch history.
 * initData loads the free and unlock episode counts from shared config, then, once the SDK reports
 * a successful start, init reads the drama from the companion, initWidget builds the widget config
 * and listeners, and the widget's fragment is committed. The SDK drives the rest: unlockFlowStart
 * shows a dialog whose buttons answer through callback.onConfirm, and showCustomAd plays a
 * rewarded ad whose outcome goes back through callback.onRewardVerify. outerDrama and enterFrom
 * must be set before the screen starts, since they are read once during init.
 */
package com.quatetia.seeplusearn.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.djx.DJXRewardAdResult
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXCustomView
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import com.bytedance.sdk.djx.model.DJXUnlockModeType
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.adaction.RewardAdStateDelegate
import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.data.api.AddHistoryRequest
import com.quatetia.seeplusearn.data.model.local.AppDataManager
import com.quatetia.seeplusearn.databinding.ActivityDjxDetailBinding
import com.quatetia.seeplusearn.ui.dialog.UnlockDialog
import com.quatetia.seeplusearn.viewmodel.DramaViewModel
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel
import com.zx.ad.AdEcpmInfo
import com.zx.ad.dj.DefaultAdListener
import com.zx.ad.dj.DefaultDramaListener
import java.util.Locale

/**
 * The screen's content is only the SDK fragment placed into R.id.djx_container, and no observers
 * are added beyond those of the base class.
 */
class DJXDetailActivity : BaseActivity<ActivityDjxDetailBinding, DramaViewModel>() {

    companion object {
        private const val TAG = "DJXDetailActivity"

        /**
         * Shared, mutable static state read only by init. If it is still null at that point, no
         * widget is created and the container stays empty.
         */
        var outerDrama: DJXDrama? = null

        /**
         * Passed unchanged to the detail params through from() when the widget is built; it is not
         * reset after use, so a later launch sees the last value set.
         */
        var enterFrom: DJXWidgetDramaDetailParams.DJXDramaEnterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT
    }

    /**
     * Resolved on first use from the App singleton and handed to every RewardAdStateDelegate
     * created in showCustomAd.
     */
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    // 指定分组起播
    private val fromGid = -1L

    // 免费集数
    private var freeSet = 5

    // 一次性付费解锁集数
    private var lockSet = 2

    // 当前播放进度[毫秒]
    private val playDuration by lazy { intent.getIntExtra("key_drama_play_duration", 0) * 1000 }

    // 开启无限上下滑
    private val enableInfiniteScroll = true

    // 开启连续解锁
    private val enableContinuesUnlock = false

    // 开启自定义事件上报
    private val enableCustomReport = false

    // 插入Draw广告
    private val insertDrawAd = false
    /**
     * Comma-separated episode positions for the Draw ad, parsed by toNumberList. It is read only
     * when insertDrawAd is true, and an empty string yields no positions.
     */
    private val insertDrawAdConfigStr = ""

    // 解锁广告模式
    private val adMode: DJXDramaUnlockAdMode = DJXDramaUnlockAdMode.MODE_SPECIFIC

    /**
     * Stays null unless initWidget had a non-null drama; onDestroy releases it through a null-safe
     * call.
     */
    private var dpWidget: IDJXWidget? = null

    override fun getViewBinding(): ActivityDjxDetailBinding {
        return ActivityDjxDetailBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<DramaViewModel> {
        return DramaViewModel::class.java
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        // init runs only from the branch below, so the counts above must be assigned first:
        // initWidget passes freeSet and lockSet into the config and dialogs.
        LogUtil.d(TAG, "initData>>>isStartSuccess: ${DJXSdk.isStartSuccess()}")
        // The shared config overrides the field defaults of 5 and 2. If the system info or its
        // drama configuration is missing, those defaults stay.
        freeSet = AppDataManager.getSystemInfoData()?.shortDramaConfiguration?.freeSet ?: freeSet
        lockSet = AppDataManager.getSystemInfoData()?.shortDramaConfiguration?.lockSet ?: lockSet
        if (DJXSdk.isStartSuccess()) {
            init()
        }
    }

    override fun initObserver() {
        super.initObserver()
    }

    private var drama: DJXDrama? = null
    /**
     * Guards init so a second call cannot build a second widget or commit another fragment.
     */
    private var isInited = false
    private fun init() {
        LogUtil.d(TAG, "init>>>isInited: $isInited")
        if (isInited) {
            return
        }
        // Snapshot of the companion value; later changes to outerDrama do not affect this screen.
        drama = outerDrama
        initWidget()
        dpWidget?.let {
            // replace swaps out any fragment already in the container rather than stacking a
            // second player on top.
            supportFragmentManager.beginTransaction().replace(R.id.djx_container, it.getFragment())
                .commit()
        }
        isInited = true
    }

    /**
     * Holds the most recently shown UnlockDialog so that a new unlock flow, an arriving reward or
     * onDestroy can dismiss it.
     */
    private var unlockDialog : UnlockDialog? = null

    // 短剧播放回调
    private val dramaDetailListener: IDJXDramaListener = object : IDJXDramaListener() {
        // Builds the history request by hard-casting each value in the SDK's params map. If a key
        // is absent or holds a different type, the cast throws instead of skipping the record.
        override fun onDJXVideoPlay(params: MutableMap<String, Any>?) {
            super.onDJXVideoPlay(params)
            params?.let {
                val his = AddHistoryRequest(
                    it["group_id"] as Long,
                    it["drama_id"] as Long,
                    it["title"] as String,
                    it["index"] as Int,
                    it["status"] as Int,
                    it["total"] as Int,
                    it["cover_image"] as String,
                    it["video_width"] as Int,
                    it["video_height"] as Int,
                    it["video_duration"] as Int,
                    it["video_size"] as Long,
                    it["script_author"] as String,
                    it["script_name"] as String,
                    it["type"] as String,
                    it["desc"] as String,
                    it["unlock_index"] as Int
                )
                // Runs on every play event, so replaying or resuming into a new episode sends
                // another history entry.
                viewModel.addHistory(his)
            }
        }

        override fun onDJXVideoPause(params: MutableMap<String, Any>?) {
            super.onDJXVideoPause(params)
        }

        override fun onDJXVideoContinue(params: MutableMap<String, Any>?) {
            super.onDJXVideoContinue(params)
        }

        override fun onDJXVideoCompletion(params: MutableMap<String, Any>?) {
            super.onDJXVideoCompletion(params)
        }
    }

    private fun initWidget() {
        // freeSet here is the config value if one was loaded, otherwise 5; adMode is
        // MODE_SPECIFIC.
        val config = DJXDramaDetailConfig.obtain(adMode, freeSet, object : IDJXDramaUnlockListener {
            override fun unlockFlowStart(
                drama: DJXDrama,
                callback: IDJXDramaUnlockListener.UnlockCallback,
                map: Map<String, Any>?
            ) {
                // enableContinuesUnlock is a constant false, so as written every flow takes the
                // else branch with the single UnlockDialog.
                if (enableContinuesUnlock && map?.get("is_continuity_unlock") == true) {
                    // 连续解锁弹框
                    showContinuesDialog(
                        this@DJXDetailActivity,
                        lockSet,
                        drama,
                        callback,
                        map,
                        drama.index,
                        map?.get("first_unlock_index") as? Int
                    )
                } else {
                    // Dismisses any earlier dialog first so that at most one unlock dialog is on
                    // screen.
                    unlockDialog?.dismiss()
                    val dialog = UnlockDialog(this@DJXDetailActivity, lockSet)
                    // The first lambda confirms an ad unlock of lockSet episodes; the trailing
                    // lambda confirms with the sixth argument true and no unlock type, the same
                    // pairing used by the continuous dialog's close button.
                    dialog.setListener(
                        {
                            // With enableContinuesUnlock false this always picks
                            // UNLOCKTYPE_DEFAULT.
                            val unlockType = if (enableContinuesUnlock)
                                DJXUnlockModeType.UNLOCKTYPE_CONTINUES else
                                    DJXUnlockModeType.UNLOCKTYPE_DEFAULT
                            callback.onConfirm(
                                DJXDramaUnlockInfo(
                                    drama.id,
                                    lockSet,
                                    DJXDramaUnlockMethod.METHOD_AD,
                                    false,
                                    null,
                                    false,
                                    unlockType
                                )
                            )

                        }
                    ) {
                        // Hides rather than dismisses. The instance stays in unlockDialog and is
                        // dismissed when the next unlock flow starts, a reward arrives or the
                        // screen is destroyed.
                        dialog.hide()
                        callback.onConfirm(
                            DJXDramaUnlockInfo(
                                drama.id,
                                lockSet,
                                DJXDramaUnlockMethod.METHOD_AD,
                                false,
                                null,
                                true,
                                null
                            )
                        )
                    }
                    dialog.show()
                    unlockDialog = dialog
                }
            }

            override fun unlockFlowEnd(
                drama: DJXDrama,
                errCode: IDJXDramaUnlockListener.UnlockErrorStatus?,
                map: Map<String, Any>?
            ) {
                // Only logs the result; the dialog is not touched here, so a hidden one stays in
                // unlockDialog.
                LogUtil.d(TAG, "unlockFlowEnd: $drama, code: $errCode, map: $map")
            }

            override fun showCustomAd(
                drama: DJXDrama,
                callback: IDJXDramaUnlockListener.CustomAdCallback
            ) {
                // App.isVip() is passed as the final argument, and every ad callback below also
                // runs the delegate's own handling before reporting to the SDK.
                AdShowManager.showRewardAd(
                    this@DJXDetailActivity,
                    object: RewardAdStateDelegate(adsViewModel, AdTrigger.DJX_DETAIL_REWARDED.value){
                        override fun onVideoError(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                            super.onVideoError(adEcpmInfo, transId)
                            // A playback error reports a failed reward so the SDK's unlock flow is
                            // not left waiting.
                            callback.onRewardVerify(DJXRewardAdResult(false))
                        }

                        override fun onAdShow(adEcpmInfo: AdEcpmInfo, transId: String?) {
                            super.onAdShow(adEcpmInfo, transId)
                            // A missing eCPM is reported as an empty string.
                            callback.onShow(adEcpmInfo.ecpm ?: "")
                        }

                        override fun onRewardArrived(
                            adEcpmInfo: AdEcpmInfo,
                            transId: String?,
                            isRewardValid: Boolean,
                            rewardType: Int,
                            extraInfo: Bundle?
                        ) {
                            super.onRewardArrived(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                            // The SDK is told the reward's validity as the ad network reported it;
                            // the dialog is dismissed afterwards whether or not it was valid.
                            callback.onRewardVerify(DJXRewardAdResult(isRewardValid))
                            unlockDialog?.dismiss()
                        }

                        override fun onSkippedVideo(adEcpmInfo: AdEcpmInfo, transId: String?) {
                            super.onSkippedVideo(adEcpmInfo, transId)
                            // isRewardArrived comes from the delegate; the check keeps a skip
                            // after a granted reward from sending a second, failing verification.
                            if (!isRewardArrived) {
                                callback.onRewardVerify(DJXRewardAdResult(false))
                            }
                        }

                        override fun onAdClose(adEcpmInfo: AdEcpmInfo, transId: String?) {
                            super.onAdClose(adEcpmInfo, transId)
                        }
                    },
                    App.isVip()
                )
            }
        })

        // 无限滑开关
        config.infiniteScrollEnabled(enableInfiniteScroll)
        // The play-event listener is wrapped in DefaultDramaListener before being given to the
        // config.
        config.listener(DefaultDramaListener(dramaDetailListener))
        // 广告监听
        config.adListener(DefaultAdListener())

        // 是否隐藏喜爱按钮
        config.hideLikeButton(false)

        // 是否隐藏收藏按钮
        config.hideFavorButton(false)

        // 是否隐藏打赏
        config.hideRewardDialog(true)
        // The back button stays visible and no custom handler is supplied.
        config.hideBack(false, null)

        // 是否隐藏顶部信息
        config.hideTopInfo(false)

        // 是否隐藏底部信息
        config.hideBottomInfo(false)

        // 是否隐藏更多按钮
        config.hideMore(false)
        config.hideCellularToast(false)
        // 设置剧本提示距离顶部距离
        config.setScriptTipsTopMargin(-1)
        // 设置ICP备案提示距离底部距离
        config.setIcpTipsBottomMargin(-1)
        // 中间内容区与顶部布局间距
        config.setTopOffset(-1)
        // 中间内容区与底部布局间距
        config.setBottomOffset(-1)

        // enableCustomReport is false, so no custom report hook is installed.
        if (enableCustomReport) {
            // 接入方自定义上报
            config.setCustomReport { _, _ -> }
        }

        // 信息流draw（插入指定集数）
        if (insertDrawAd) {
            // Only installed when insertDrawAd is true, which it is not as written.
            config.adCustomProvider(object : IDJXDramaAdCustomProvider {
                override fun getDetailDrawAdPositions(): MutableList<Int> {
                    // Parses the position string on every call; for "3,7" the list is [3, 7].
                    return toNumberList(insertDrawAdConfigStr)
                }

                override fun getDetailAdDrawView(): IDJXCustomView {
                    return DramaDrawAdView(ctx = this@DJXDetailActivity)
                }
            })
        }

        drama?.let {
            // Starts at the drama's stored index and at playDuration milliseconds, which is the
            // seconds extra from the intent times 1000. fromGid is sent as the string "-1".
            dpWidget = DJXSdk.factory().createDramaDetail(
                DJXWidgetDramaDetailParams.obtain(it.id, it.index, config)
                    .currentDuration(playDuration)
                    .fromGid(fromGid.toString())
                    .from(enterFrom)
            )
        }
    }

    /**
     * Shows a non-cancelable AlertDialog describing the episodes already unlocked and offering the
     * next range. Each button answers the SDK through callback.onConfirm.
     */
    internal fun showContinuesDialog(
        activity: Activity,
        lockSet: Int,
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.UnlockCallback,
        map: Map<String, Any>?,
        startIndex: Int,
        endIndex: Int?,
    ) {
        val builder = AlertDialog.Builder(activity)
        // When lockSet is 1 the second format argument is unused. With startIndex 7, a lockSet of
        // 1 gives "您已解锁第7集" and a lockSet of 2 gives "您已解锁第7-8集".
        val totalDes = if (lockSet == 1) {
            String.format(
                Locale.getDefault(),
                "您已解锁第%d集",
                startIndex,
                startIndex + lockSet - 1
            )
        } else {
            String.format(
                Locale.getDefault(),
                "您已解锁第%d-%d集",
                startIndex,
                startIndex + lockSet - 1
            )
        }
        // Returning from inside the if expression leaves the function before any dialog is built,
        // so the text computed above is discarded.
        val unPay = if (endIndex == null) {
            //无法计算解锁集数,不显示弹窗
            return
        } else {
            if (lockSet == 1) {
                String.format(
                    Locale.getDefault(),
                    "再解锁第%d集",
                    endIndex,
                    endIndex + lockSet - 1
                )
            } else {
                // With endIndex 9 and lockSet 2 this yields "再解锁9-10集".
                String.format(
                    Locale.getDefault(),
                    "再解锁%d-%d集",
                    endIndex,
                    endIndex + lockSet - 1
                )
            }
        }
        // Because the dialog cannot be cancelled with back or an outside tap, the user must press
        // a button, and both buttons call onConfirm.
        builder.setMessage(totalDes)
            .setCancelable(false)
            .setPositiveButton(unPay) { _, _ ->
                callback.onConfirm(
                    DJXDramaUnlockInfo(
                        drama.id,
                        lockSet,
                        DJXDramaUnlockMethod.METHOD_AD,
                        false,
                        null,
                        false,
                        DJXUnlockModeType.UNLOCKTYPE_CONTINUES
                    )
                )
            }
            .setNegativeButton("关闭弹窗") { dialog, _ ->
                callback.onConfirm(
                    DJXDramaUnlockInfo(
                        drama.id,
                        lockSet,
                        DJXDramaUnlockMethod.METHOD_AD,
                        false,
                        null,
                        true,
                        null
                    )
                )
                // Confirming first and then cancelling ensures the SDK has its answer before the
                // dialog goes away.
                dialog.cancel()
            }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Converts comma-separated integers to a list, for example "1,3" to [1, 3]. Blanks such as "1,
     * 3" or a trailing comma make toInt throw NumberFormatException.
     */
    private fun toNumberList(numbers: String): MutableList<Int> {
        if (numbers.isEmpty()) {
            return mutableListOf()
        }
        val numberList = mutableListOf<Int>()
        numbers.split(",").forEach {
            numberList.add(it.toInt())
        }
        return numberList
    }

    override fun onDestroy() {
        // The widget is released after the base class runs onDestroy, and the held unlock dialog
        // is dismissed so it does not outlive the activity.
        super.onDestroy()
        dpWidget?.destroy()
        unlockDialog?.dismiss()
    }

    /**
     * Placeholder Draw ad cell for the SDK: a black text label centred on the window background
     * colour. Tapping it asks the SDK to remove the cell through notifyDelete.
     */
    class DramaDrawAdView(val ctx: Context) : IDJXCustomView {

        /**
         * Set by the SDK through notifyListener; until then it is null and taps do nothing.
         */
        private var myListener: IDJXCustomView.IDJXNotifyListener? = null

        override fun notifyListener(listener: IDJXCustomView.IDJXNotifyListener?) {
            this.myListener = listener
        }

        override fun createHolder(position: Int, index: Int) {
            LogUtil.d(TAG, "DramaDrawAdView createHolder")
        }

        /**
         * A new view tree is created on every bind; none is reused from createHolder.
         */
        override fun bindHolder(position: Int, index: Int): View {
            LogUtil.d(TAG, "DramaDrawAdView bindHolder")
            val view = TextView(ctx)
            view.text = String.format("这是一个伪 Draw 广告")
            view.setTextColor(Color.BLACK)
            view.setOnClickListener {
                myListener?.notifyDelete()
            }
            return LinearLayout(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Loads a color resource as the background drawable through the Context passed to
                // the constructor.
                background = ctx.getDrawable(R.color.default_window_bg)
                setVerticalGravity(Gravity.CENTER)
                addView(view)
            }
        }

        override fun selectHolder(position: Int, index: Int) {
            LogUtil.d(TAG, "DramaDrawAdView selectHolder")
        }

        override fun onDestroy() {
            LogUtil.d(TAG, "DramaDrawAdView onDestroy")
        }
    }
}
