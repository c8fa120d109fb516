/*
 * Loads a single feed ad on construction and places its view in the caller's ViewGroup. loadFeedAd
 * builds a slot from the configured feed id (screen width by 110 dp, one ad), creates the loader
 * and listeners, and issues the request. onFeedAdLoad keeps the first ad and calls renderAd, which
 * binds a dislike callback and then branches. Express ads render asynchronously and are added in
 * onRenderSuccess, while self-rendered ads are built by FeedAdUtils and added at once. Click, show
 * and dislike events go to the FeedAdShowListener with native-converted ecpm info and a request
 * id, taken from that info or from ksRequestId. The activity is held weakly and checked before
 * both loading and rendering.
 */
package com.zx.ad.feed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.zx.ad.ADManager;
import com.zx.ad.AdEcpmInfo;
import com.zx.ad.LogUtil;
import com.zx.ad.UniqueIdGenerator;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Description 信息流广告
 */

public class FeedAdManamger {
    private static final String TAG = "FeedAdManamger:: ";
    private TTAdNative adNativeLoader;

    /**
     * Empty until loadFeedAd reads it from ADManager.mSdkConfig; if that lookup throws, it is
     * reset to empty and used as the code id.
     */
    private String feedId = "";
    private TTAdNative.FeedAdListener mFeedAdListener;
    /**
     * Used for template (express) ads, whose view is added only once rendering succeeds.
     */
    private MediationExpressRenderListener mExpressAdInteractionListener;
    /**
     * Used for self-rendered ads built through FeedAdUtils.
     */
    private TTNativeAd.AdInteractionListener mAdInteractionListener;

    /**
     * Set by the constructor and replaced when showSingleAd is called with another container.
     */
    private ViewGroup mFeedContainer;

    private FeedAdShowListener adShowListener;

    private AdSlot adSlot;
    private final WeakReference<Activity> activityRef;
    /**
     * Set only in showSingleAd. On the constructor path through renderAd it stays null, so the
     * request id fallback can be null there.
     */
    private String ksRequestId;

    /**
     * The first ad from the latest successful load; each later load replaces it.
     */
    private TTFeedAd ttFeedAd;

    public FeedAdManamger(Activity activity, ViewGroup container, FeedAdShowListener adShowListener) {
        this.activityRef = new WeakReference<>(activity);
        this.mFeedContainer = container;
        this.adShowListener = adShowListener;
        // Requests one ad; onFeedAdLoad would use only the first element anyway.
        loadFeedAd(1);
    }

    /**
     * Follows the same express and self-render branch as renderAd, but with the caller's container
     * and listener and without binding a dislike callback. If no ad has loaded yet, it issues the
     * load again with the existing slot; on success that load goes through renderAd into
     * mFeedContainer.
     */
    private void showSingleAd(Activity activity, ViewGroup container, FeedAdShowListener adShowListener) {
        if (container == null) {
            LogUtil.d(TAG + "信息流容器不能为空");
            return;
        }
        if (ttFeedAd != null) {
            this.adShowListener = adShowListener;
            // A new fallback id is made for every call that finds a loaded ad.
            ksRequestId = UniqueIdGenerator.generateIdWithUUID();
            this.mFeedContainer = container;
            // 分类dislike
            ttFeedAd.uploadDislikeEvent("mediation_dislike_event");

            MediationNativeManager manager = ttFeedAd.getMediationManager();

            if (manager != null) {
                container.setVisibility(View.VISIBLE);
                // Express ads are only rendered here; the view reaches the container later, in
                // onRenderSuccess.
                if (manager.isExpress()) {
                    ttFeedAd.setExpressRenderListener(mExpressAdInteractionListener);
                    ttFeedAd.render();
                    LogUtil.d(TAG + "模板信息流广告");
                } else {
                    LogUtil.d(TAG + "自渲染信息流广告");
                    View view = FeedAdUtils.getFeedAdFromFeedInfo(ttFeedAd, activity, null, mAdInteractionListener);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
                    lp.gravity = Gravity.TOP;
                    // The view is detached from any earlier parent first, because Android throws
                    // IllegalStateException when a view that already has a parent is added
                    // elsewhere.
                    UIUtils.removeFromParent(view);
                    container.removeAllViews();
                    container.addView(view);
                }
            } else {
                LogUtil.d(TAG + "MediationNativeManager is null, 没有展示广告");
            }
        } else {
            LogUtil.d(TAG + "请先加载广告或等待广告加载完毕后再调用show方法");
            adNativeLoader.loadFeedAd(adSlot, mFeedAdListener);
        }
    }

    /**
     * 加载信息流广告
     */

    private void loadFeedAd(int adCount) {
        // If the activity is gone, the method returns before adSlot and adNativeLoader are
        // created, so both stay null.
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "activity is null or is finishing");
            return;
        }
        if (TextUtils.isEmpty(feedId)) {
            try {
                feedId = ADManager.mSdkConfig.getFeedId();
            } catch (Exception e) {
                e.printStackTrace();
                feedId = "";
            }
        }
        // The width is the full screen width in pixels and the height is 110 dp converted to
        // pixels.
        adSlot = new AdSlot.Builder()
                .setCodeId(feedId)
                //setImageAcceptSize是set广告的尺寸，传入期望的宽和高
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity.getApplicationContext()), UIUtils.dp2px(activity.getApplicationContext(), 110))//单位是px，而不是dp，此处setImageAcceptedSize还可以提高广告被填充的概率
                .setAdCount(adCount)
                .build();
        //初始化广告对象
        adNativeLoader = ADManager.get().createAdNative(activity.getApplicationContext());
        //初始化监听器
        initListeners();
        //网络请求 成功失败的回调 mFeedAdListener
        adNativeLoader.loadFeedAd(adSlot, mFeedAdListener);

    }

    /**
     * Hides the container only; the ad is neither removed nor destroyed.
     */
    public void exitNativePanel() {
        if (mFeedContainer != null) {
            mFeedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Destroys the ad but keeps the ttFeedAd reference, so getAdEcpmInfo still calls into it
     * afterwards.
     */
    public void destroyAd() {
        if (ttFeedAd != null) {
            ttFeedAd.destroy();
        }
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        mFeedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load failures are only logged; the container and listener are left untouched.
                Log.e(TAG, "feed load fail, errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list != null && !list.isEmpty()) {
                    LogUtil.d(TAG + "feed load success");
                    // Only the first ad is kept and rendered, replacing any earlier one.
                    ttFeedAd = list.get(0);
                    renderAd();
                } else {
                    LogUtil.d(TAG + "feed load success, but list is null");
                }
            }
        };

        mExpressAdInteractionListener = new MediationExpressRenderListener() {
            @Override
            public void onAdClick() {
                LogUtil.d(TAG + "feed express click");
                /**
                 * 上报广告点击事件
                 */
                if (adShowListener!=null){
                    // The ecpm info is read at click time; the request id falls back to
                    // ksRequestId when that info carries none.
                    adShowListener.onAdClick(AdEcpmInfo.convertNativeAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                }
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG + "feed express show，展示");
                //上报广告展示
                if (adShowListener!=null){
                    adShowListener.onAdShow(AdEcpmInfo.convertNativeAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure leaves the container empty but visible, since renderAd has
                // already made it visible.
                LogUtil.d(TAG + "feed express render fail, errCode: " + code + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                LogUtil.d(TAG + "feed express render success");
                // The express view is placed in mFeedContainer only after a successful render,
                // replacing its contents after being detached from any earlier parent.
                if (ttFeedAd!=null){
                    View csjFeedView = ttFeedAd.getAdView();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    UIUtils.removeFromParent(csjFeedView);
                    mFeedContainer.removeAllViews();
                    mFeedContainer.addView(csjFeedView);
                }
            }
        };

        // A creative click is only logged, while a plain click and a show are forwarded to
        // adShowListener.
        mAdInteractionListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                LogUtil.d(TAG + "feed click");
                /**
                 * 上报广告点击事件
                 */
                if (adShowListener!=null){
                    adShowListener.onAdClick(AdEcpmInfo.convertNativeAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogUtil.d(TAG + "feed creative click");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                LogUtil.d(TAG + "feed show,展示");
                //上报广告展示
                if (adShowListener!=null){
                    adShowListener.onAdShow(AdEcpmInfo.convertNativeAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                }
            }
        };
    }

    /**
     * Sets a translucent white background (alpha 200 of 255) and requests another ad with the same
     * slot; a successful load runs renderAd again.
     */
    private void doSomeThingAfterShow() {
        //设置半透明背景色
        mFeedContainer.setBackgroundColor(Color.argb(200, 255, 255, 255));

        adNativeLoader.loadFeedAd(adSlot, mFeedAdListener);
    }

    private void renderAd() {
        Activity activity = activityRef.get();
        // The load callback may arrive after the activity has finished, in which case nothing is
        // bound or shown.
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "activity is null or is finishing");
            return;
        }
        /**
         * 分类dislike
         */
        ttFeedAd.uploadDislikeEvent("mediation_dislike_event");
        // The dislike callback is bound to the current activity on every render, so each newly
        // loaded ad gets its own.
        ttFeedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                // A dislike selection empties the container and reports onClose; the ad itself is
                // not destroyed.
                if (mFeedContainer != null) {
                    mFeedContainer.removeAllViews();
                }
                if (adShowListener!=null){
                    adShowListener.onClose(AdEcpmInfo.convertNativeAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                }
                LogUtil.d(TAG + "feed dislike selected, i: " + i + ", s: " + s + ", b: " + b);
            }

            @Override
            public void onCancel() {
                LogUtil.d(TAG + "feed dislike cancel");
            }

            @Override
            public void onShow() {

            }
        });
        MediationNativeManager manager = ttFeedAd.getMediationManager();
        if (manager != null) {
            // The container is made visible before the branch, so an express ad that later fails
            // to render leaves it visible and empty.
            mFeedContainer.setVisibility(View.VISIBLE);
            if (manager.isExpress()) {
                ttFeedAd.setExpressRenderListener(mExpressAdInteractionListener);
                ttFeedAd.render();
                LogUtil.d(TAG + "模板信息流广告");
            } else {
                LogUtil.d(TAG + "自渲染信息流广告");
                // Unlike the express branch, the self-rendered view is added to the container
                // immediately.
                View view = FeedAdUtils.getFeedAdFromFeedInfo(ttFeedAd, activity, null, mAdInteractionListener);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
                lp.gravity = Gravity.TOP;
                UIUtils.removeFromParent(view);
                mFeedContainer.removeAllViews();
                mFeedContainer.addView(view);
            }
        } else {
            LogUtil.d(TAG + "MediationNativeManager is null, 没有展示广告");
        }
    }

    /**
     * Returns null when no ad has loaded; it does not check whether destroyAd has run.
     */
    public MediationAdEcpmInfo getAdEcpmInfo() {
        if (ttFeedAd != null) {
            return ttFeedAd.getMediationManager().getShowEcpm();
        }
        LogUtil.e("getAdEcpmInfo is null");
        return null;
    }

    /**
     * Logs the show ecpm of the current ad when the mediation manager and its info exist; it reads
     * ttFeedAd directly, so an ad must already be loaded.
     */
    public void printShowInfo() {
        MediationBaseManager mMediationManager = ttFeedAd.getMediationManager();
        if (mMediationManager != null) {
            MediationAdEcpmInfo bean = mMediationManager.getShowEcpm();
            if (bean != null) {
                logEcpmInfo(bean);
            }
        }
    }

    /**
     * Writes one field per line; the request id passes through getRequestId, so an empty id shows
     * the ksRequestId fallback.
     */
    public void logEcpmInfo(MediationAdEcpmInfo bean) {
        LogUtil.d(TAG + "EcpmInfo: "
                + "\n"
                + "SdkName: " + bean.getSdkName()
                + ",\n"
                + "CustomSdkName: " + bean.getCustomSdkName()
                + ",\n"
                + "SlotId: " + bean.getSlotId()
                + ",\n"
                + "Ecpm: " + bean.getEcpm()
                + ",\n"
                + "ReqBiddingType: " + bean.getReqBiddingType()
                + ",\n"
                + "ErrorMsg: " + bean.getErrorMsg()
                + ",\n"
                + "RequestId: " + getRequestId(bean.getRequestId())
                + ",\n"
                + "RitType: " + bean.getRitType()
                + ",\n"
                + "AbTestId: " + bean.getAbTestId()
                + ",\n"
                + "ScenarioId: " + bean.getScenarioId()
                + ",\n"
                + "SegmentId: " + bean.getSegmentId()
                + ",\n"
                + "Channel: " + bean.getChannel()
                + ",\n"
                + "SubChannel: " + bean.getSubChannel()
                + ",\n"
                + "customData: " + bean.getCustomData())
        ;
    }

    /**
     * Example: "" gives back ksRequestId, while "abc" gives back "abc".
     */
    public String getRequestId(String requestId) {
        return TextUtils.isEmpty(requestId) ? ksRequestId : requestId;
    }

    /**
     * Returns "" when there is no ecpm info, but ksRequestId (possibly null) when the info exists
     * and its id is empty.
     */
    public String getRequestId() {
        MediationAdEcpmInfo bean = getAdEcpmInfo();
        if (bean != null) {
            if (TextUtils.isEmpty(bean.getRequestId())) {
                return ksRequestId;
            } else {
                return bean.getRequestId();
            }
        }
        return "";
    }


}
