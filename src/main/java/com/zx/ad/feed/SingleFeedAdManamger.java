/*
 * Loads one feed ad through the ad SDK and shows it in a container the caller passes in, through a
 * single shared instance. showSingleAd shows the cached ttFeedAd if one is loaded; otherwise it
 * marks the show as pending and calls loadFeedAd, and onFeedAdLoad calls showSingleAd again once
 * an ad arrives. Express ads are rendered and added to the container in onRenderSuccess, while
 * self-rendered ads are built and added at once. When either kind reports a show, the caller's
 * FeedAdShowListener is told and the next ad is preloaded into ttFeedAd, while showFeedAd keeps
 * the ad on screen for click, close and eCPM reporting. loadFeedAd must run before any ad is
 * shown, since it creates the listeners that showSingleAd attaches.
 */
package com.zx.ad.feed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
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

public class SingleFeedAdManamger {
    private static final String TAG = "SingleFeedAdManamger:: ";
    /**
     * Created lazily without locking on the first getInstance call; every screen shares this one
     * object, so the fields below hold the state of whichever screen called last.
     */
    private static SingleFeedAdManamger instance;

    private SingleFeedAdManamger() {
    }

    public static SingleFeedAdManamger getInstance() {
        if (instance == null) {
            instance = new SingleFeedAdManamger();
        }
        return instance;
    }

    /**
     * All three listeners are rebuilt by initListeners on each loadFeedAd call and read the
     * current fields when they fire.
     */
    private TTNativeAd.AdInteractionListener mAdInteractionListener;
    private MediationExpressRenderListener mExpressAdInteractionListener;
    private TTAdNative.FeedAdListener mFeedAdListener;
    /**
     * Held weakly and read only when a show waits for a load to finish.
     */
    private WeakReference<Activity> mActivity;
    private ViewGroup mFeedContainer;
    private FeedAdShowListener adShowListener;
    // 页面加载的广告在加载到广告后是否需要显示
    private boolean isShowAdAfterLoad = false;

    private TTAdNative adNativeLoader;
    /**
     * The most recently loaded ad; each successful load, including the preload after a show,
     * overwrites it.
     */
    private TTFeedAd ttFeedAd;
    // 当前展示的广告；展示后预加载的下一条广告会替换 ttFeedAd，点击、关闭仍上报这一条
    private TTFeedAd showFeedAd;
    /**
     * Kept so the preload after a show repeats the same request without rebuilding it.
     */
    private AdSlot adSlot;
    /**
     * A new id for each show call, used wherever the ad's own request id is empty.
     */
    private String ksRequestId;

    public void showSingleAd(Activity activity, ViewGroup viewGroup, FeedAdShowListener adShowListener) {
        if (viewGroup == null) {
            LogUtil.d(TAG + "信息流容器不能为空");
            return;
        }
        this.adShowListener = adShowListener;
        ksRequestId = UniqueIdGenerator.generateIdWithUUID();
        mFeedContainer = viewGroup;
        if (ttFeedAd != null) {
            // Recorded before any preload can replace ttFeedAd, so callbacks still describe the ad
            // on screen.
            showFeedAd = ttFeedAd;
            isShowAdAfterLoad = false;
            ttFeedAd.uploadDislikeEvent("mediation_dislike_event");
            // Choosing a dislike reason empties the container and reports a close with the shown
            // ad's eCPM info.
            ttFeedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s, boolean b) {
                    if (mFeedContainer != null) {
                        mFeedContainer.removeAllViews();
                    }
                    if (adShowListener != null) {
                        adShowListener.onClose(AdEcpmInfo.convertNativeAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                    } else {
                        LogUtil.d(TAG + "adShowListener is null");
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
            // Without a mediation manager nothing is added and the container's visibility is left
            // as it was.
            MediationNativeManager mediationManager = ttFeedAd.getMediationManager();
            if (mediationManager != null) {
                // Made visible again because exitNativePanel may have hidden it.
                mFeedContainer.setVisibility(View.VISIBLE);
                if (mediationManager.isExpress()) {
                    // The express view is not added here; rendering is asynchronous and
                    // onRenderSuccess puts the view into the container.
                    ttFeedAd.setExpressRenderListener(mExpressAdInteractionListener);
                    ttFeedAd.render();
                    LogUtil.d(TAG + "模板信息流广告");
                } else {
                    LogUtil.d(TAG + "自渲染信息流广告");
                    // A self-rendered view is built and added right away; its show and click
                    // events come through mAdInteractionListener.
                    View view = FeedAdUtils.getFeedAdFromFeedInfo(ttFeedAd, activity, null, mAdInteractionListener);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
                    params.gravity = android.view.Gravity.TOP;
                    // An Android view can have only one parent, so it is detached before being
                    // added to this container.
                    UIUtils.removeFromParent(view);
                    mFeedContainer.removeAllViews();
                    mFeedContainer.addView(view);
                }
            } else {
                LogUtil.d(TAG + "MediationNativeManager is null, 没有展示广告");
            }
        } else {
            LogUtil.d(TAG + "请先加载广告或等待广告加载完毕后再调用show方法");
            // Read by onFeedAdLoad, which calls showSingleAd again once the ad is loaded.
            isShowAdAfterLoad = true;
            mActivity = new WeakReference<>(activity);
            loadFeedAd(activity);
        }
    }

    /**
     * Read from the SDK config only while it is still empty, so one successful read is reused by
     * later loads.
     */
    private String feedId = "";

    public void loadFeedAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.d(TAG + "activity is null or is finishing");
            return;
        }
        if (TextUtils.isEmpty(feedId)) {
            try {
                feedId = ADManager.mSdkConfig.getFeedId();
            } catch (Exception e) {
                e.printStackTrace();
                // Left empty after a failed read, so the next load tries the config again.
                feedId = "";
            }
        }
        int expressViewWidth = UIUtils.getScreenWidthInPx(activity.getApplicationContext());
        // The requested image size is the full screen width by 110 dp, both in pixels.
        int expressViewHeight = UIUtils.dp2px(activity.getApplicationContext(), 110.0F);
        adSlot = new AdSlot.Builder()
                .setCodeId(feedId)
                .setImageAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(1)
                .build();
        // A new loader and new listeners for each call; the result arrives asynchronously in
        // mFeedAdListener.
        adNativeLoader = ADManager.get().createAdNative(activity);
        initListeners();
        adNativeLoader.loadFeedAd(adSlot, mFeedAdListener);
    }

    /**
     * Only hides the container; the cached ad and listeners remain, and the next showSingleAd
     * makes the container visible again.
     */
    public void exitNativePanel() {
        if (mFeedContainer != null) {
            mFeedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With ttFeedAd cleared, the next showSingleAd takes the load-then-show path.
     */
    public void destroyAd() {
        if (ttFeedAd != null) {
            ttFeedAd.destroy();
            ttFeedAd = null;
        }
        // The singleton keeps no view or listener of the screen that is gone.
        mFeedContainer = null;
        adShowListener = null;
    }


    private void initListeners() {
        mFeedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // A failed load leaves isShowAdAfterLoad as it was.
                LogUtil.d(TAG + "feed load fail, errCode: " + errCode + ", errMsg: " + errMsg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list != null && !list.isEmpty()) {
                    LogUtil.d(TAG + "feed load success");
                    // The slot asks for one ad, so only the first entry is used.
                    ttFeedAd = list.get(0);
                    if (isShowAdAfterLoad) {
                        // Cleared before showing so this show runs only once; preloads after a
                        // show find the flag false and only replace the cached ad.
                        isShowAdAfterLoad = false;
                        Activity activity = mActivity.get();
                        if (activity != null && !activity.isFinishing() && mFeedContainer != null) {
                            // Reuses the container and listener stored by the waiting call;
                            // ttFeedAd is now set, so showSingleAd takes its show branch.
                            showSingleAd(activity, mFeedContainer, adShowListener);
                        } else {
                            LogUtil.d(TAG + "activity is null or is finishing or mFeedContainer is null");
                        }
                    }
                } else {
                    LogUtil.d(TAG + "feed load success, but list is null");
                }
            }
        };
        mExpressAdInteractionListener = new MediationExpressRenderListener() {
            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.d(TAG + "feed express render fail, errCode: " + code + ", errMsg: " + msg);
            }

            @Override
            public void onAdClick() {
                LogUtil.d(TAG + "feed express click");
                if (adShowListener != null) {
                    adShowListener.onAdClick(AdEcpmInfo.convertNativeAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                }
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG + "feed express show，展示");
                if (adShowListener != null) {
                    adShowListener.onAdShow(AdEcpmInfo.convertNativeAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                }
                // Both show paths, express and self-rendered, end here and trigger the preload of
                // the next ad.
                doSomeThingAfterShow();
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1, boolean b) {
                LogUtil.d(TAG + "feed express render success");
                // The express view is put into the container only after rendering succeeds.
                if (ttFeedAd != null) {
                    View expressView = ttFeedAd.getAdView();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    UIUtils.removeFromParent(expressView);
                    mFeedContainer.removeAllViews();
                    mFeedContainer.addView(expressView);
                }
            }
        };
        mAdInteractionListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                LogUtil.d(TAG + "feed click");
                if (adShowListener != null) {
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
                if (adShowListener != null) {
                    adShowListener.onAdShow(AdEcpmInfo.convertNativeAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                }
                doSomeThingAfterShow();
            }
        };
    }

    // 展示后继续加载下一条广告
    private void doSomeThingAfterShow() {
        // Alpha 200 out of 255 gives a mostly opaque white behind the ad.
        mFeedContainer.setBackgroundColor(Color.argb(200, 255, 255, 255));
        // 继续加载下一条广告
        adNativeLoader.loadFeedAd(adSlot, mFeedAdListener);
    }

    /**
     * The eCPM info of the shown ad; null when no ad has been shown yet.
     */
    public MediationAdEcpmInfo getAdEcpmInfo() {
        // Reads the shown ad rather than ttFeedAd, so the info still matches the ad on screen
        // after a preload.
        if (showFeedAd != null) {
            return showFeedAd.getMediationManager().getShowEcpm();
        }
        LogUtil.e("getAdEcpmInfo is null");
        return null;
    }

    public void printShowInfo() {
        MediationBaseManager mMediationManager = showFeedAd.getMediationManager();
        if (mMediationManager != null) {
            MediationAdEcpmInfo showEcpm = mMediationManager.getShowEcpm();
            if (showEcpm != null) {
                logEcpmInfo(showEcpm);
            }
        }
    }

    /**
     * Writes every field of the given eCPM info, one per line, as a single debug log entry.
     */
    public void logEcpmInfo(MediationAdEcpmInfo showEcpm) {
        String logStr = TAG + "EcpmInfo: \n" +
                "SdkName: " + showEcpm.getSdkName() + ",\n" +
                "CustomSdkName: " + showEcpm.getCustomSdkName() + ",\n" +
                "SlotId: " + showEcpm.getSlotId() + ",\n" +
                "Ecpm: " + showEcpm.getEcpm() + ",\n" +
                "ReqBiddingType: " + showEcpm.getReqBiddingType() + ",\n" +
                "ErrorMsg: " + showEcpm.getErrorMsg() + ",\n" +
                "RequestId: " + getRequestId(showEcpm.getRequestId()) + ",\n" +
                "RitType: " + showEcpm.getRitType() + ",\n" +
                "AbTestId: " + showEcpm.getAbTestId() + ",\n" +
                "ScenarioId: " + showEcpm.getScenarioId() + ",\n" +
                "SegmentId: " + showEcpm.getSegmentId() + ",\n" +
                "Channel: " + showEcpm.getChannel() + ",\n" +
                "SubChannel: " + showEcpm.getSubChannel() + ",\n" +
                "customData: " + showEcpm.getCustomData();
        LogUtil.d(logStr);
    }

    /**
     * Falls back to the show-call id when the given id is null or empty; for example, an empty id
     * from the SDK yields the UUID made at the last showSingleAd call.
     */
    public String getRequestId(String requestId) {
        return TextUtils.isEmpty(requestId) ? ksRequestId : requestId;
    }

    /**
     * Returns an empty string when no ad has been shown, and the show-call id when the ad's own id is
     * empty.
     */
    public String getRequestId() {
        // Same fallback as the one-argument overload, but reads the id from the shown ad itself.
        MediationAdEcpmInfo adEcpmInfo = getAdEcpmInfo();
        if (adEcpmInfo != null) {
            if (TextUtils.isEmpty(adEcpmInfo.getRequestId())) {
                return ksRequestId;
            } else {
                return adEcpmInfo.getRequestId();
            }
        }
        return "";
    }
}
