/*
 * Keeps one full-screen video ad for a single slot and plays it on request. show either plays the
 * ad already loaded and ready, or saves the Activity weakly, sets showAdAfterLoad and starts a
 * load. The load listener stores each loaded ad in mTTFullScreenVideoAd, and the cached callback
 * plays it if that flag is still set. The interaction listener passes every playback event, with
 * its ecpm info and request id, to the listener of the latest show call. A close starts loading
 * the next ad through selfLoad, so the one shared instance always works toward having an ad at
 * hand.
 */
package com.zx.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.lang.ref.WeakReference;

/**
 * Singleton for one interstitial (full-screen video) slot. Like RewardAdManager it keeps the
 * latest loaded ad, shows it when ready, and otherwise loads and shows it from the cache callback.
 */
public class InterstitialAdManager extends AbsAdManager<InterstitialAdManager.InterstitialAdListener> {

    /**
     * The SDK listeners are built once here, so every load and show reuses the same callback
     * objects, which read the instance's current fields when they fire.
     */
    private InterstitialAdManager() {
        initListeners();
    }

    private static InterstitialAdManager instance;

    /**
     * The first call builds the instance and every later call returns that same one, so the loaded
     * ad, pending flag and listener are shared by all callers.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    //加载完成后是否立即展示广告
    private boolean showAdAfterLoad = false;
    /**
     * Held weakly so a pending load does not keep a closed screen alive; the cached callback reads
     * it back and skips the show when the Activity is gone or finishing.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Latest ad from the load callbacks. show plays it only when its mediation manager reports
     * ready, and clear drops it.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    /**
     * Read from config while empty, like RewardAdManager's reward id.
     */
    private String insertId = "";

    /**
     * Builds the request for each load. The slot id is read from the SDK config only while it is
     * still empty, so after one successful read it is reused. If the lookup throws, the id is
     * reset to empty and the request is still built with it. Every request carries a fresh id from
     * UniqueIdGenerator under the gromoreExtra key and sets the show_adn_load_error_detail flag.
     */
    @Override
    protected AdSlot initAdSlot() {
        try {
            if (TextUtils.isEmpty(insertId)) {
                insertId = ADManager.mSdkConfig.getInsertId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            insertId = "";
        }
        LogUtil.d("insertId: " + insertId);
        return new AdSlot.Builder()
                .setCodeId(insertId)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("show_adn_load_error_detail", true)
                        .setExtraObject("gromoreExtra", UniqueIdGenerator.generateIdWithUUIDExtra())
                        .build())
                .build();
    }

    /**
     * Builds a new loader from this Activity before each request and keeps it in adNativeLoader;
     * both paths hand their results to mFullScreenVideoListener.
     */
    @Override
    public void load(Activity context) {
        adNativeLoader = initAdLoader(context);
        adNativeLoader.loadFullScreenVideoAd(initAdSlot(), mFullScreenVideoListener);
    }

    /**
     * Reuses adNativeLoader as the last load left it, so load must have run before this is called.
     */
    @Override
    protected void selfLoad() {
        adNativeLoader.loadFullScreenVideoAd(initAdSlot(), mFullScreenVideoListener);
    }

    /**
     * Shows the cached ad when ready and returns true; otherwise loads one, shows it on this
     * Activity once cached, and returns false.
     */
    @Override
    public boolean show(Activity context, InterstitialAdListener adStateListener) {
        // The listener is replaced on each show, so events of an ad already playing go to the
        // newest caller.
        this.stateListener = adStateListener;

        generateIdWithUUID();
        // Ready path. The flag is cleared so that a later cached callback, from a load started by
        // an earlier unfinished show, does not play a second ad.
        if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager().isReady()) {
            showAdAfterLoad = false;
            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mInteractionListener);
            mTTFullScreenVideoAd.showFullScreenVideoAd(context);
            return true;
        }
        LogUtil.d("mTTFullScreenVideoAd is null or not ready");
        // Load path. The flag and the weak Activity let onFullScreenVideoCached play the ad on
        // this screen once it is cached, and the false return tells the caller it has not been
        // shown yet.
        showAdAfterLoad = true;
        mActivity = new WeakReference<>(context);
        load(context);
        return false;
    }

    @Override
    public void clear() {
        // Only the ad is dropped; the listener, Activity and pending flag stay, so a load already
        // under way can still play its ad.
        mTTFullScreenVideoAd = null;
    }

    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mInteractionListener;

    private void initListeners() {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load is only logged. showAdAfterLoad stays set, so the ad cached by a
                // later load is still shown on the saved Activity.
                Log.e("InterstitialAdManager", "onError: " + code + "," + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Stored as soon as it loads, but show plays it only once its mediation manager
                // says it is ready.
                mTTFullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                LogUtil.d("onFullScreenVideoCached=== showAdAfterLoad:" + showAdAfterLoad);
                mTTFullScreenVideoAd = ad;
                // Plays only when a show call is waiting. The flag is cleared first, so this
                // load's ad is played at most once even if the callback comes again.
                if (showAdAfterLoad) {
                    showAdAfterLoad = false;
                    Activity activity = mActivity.get();
                    // Skipped when the Activity is gone or finishing, or when the ad is not ready.
                    // The flag is already cleared by then, so the ad just waits for the next show
                    // call.
                    if (activity != null && !activity.isFinishing()
                            && mTTFullScreenVideoAd.getMediationManager().isReady()) {
                        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mInteractionListener);
                        mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
                    }
                }
            }
        };

        // Every event reads the show ecpm of the current ad, converts it to AdEcpmInfo and passes
        // it, with the id from getRequestId, to the listener of the latest show; nothing is
        // forwarded while that listener is null.
        mInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtil.d("interstitial onAdShow===");
                MediationAdEcpmInfo showEcpm = mTTFullScreenVideoAd.getMediationManager().getShowEcpm();
                if (stateListener != null)
                    stateListener.onAdShow(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm), getRequestId(showEcpm.getRequestId()));
            }

            @Override
            public void onAdVideoBarClick() {
                MediationAdEcpmInfo showEcpm = mTTFullScreenVideoAd.getMediationManager().getShowEcpm();
                if (stateListener != null)
                    stateListener.onAdVideoBarClick(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm), getRequestId(showEcpm.getRequestId()));
            }

            @Override
            public void onAdClose() {
                LogUtil.d("interstitial onAdClose===");
                MediationAdEcpmInfo showEcpm = mTTFullScreenVideoAd.getMediationManager().getShowEcpm();
                // The listener hears of the close before the next load starts. The closed ad stays
                // in mTTFullScreenVideoAd until that load returns and replaces it.
                if (stateListener != null)
                    stateListener.onAdClose(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm), getRequestId(showEcpm.getRequestId()));
                // 广告关闭, 再获取下一个广告
                selfLoad();
            }

            @Override
            public void onVideoComplete() {
                MediationAdEcpmInfo showEcpm = mTTFullScreenVideoAd.getMediationManager().getShowEcpm();
                if (stateListener != null)
                    stateListener.onVideoComplete(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm), getRequestId(showEcpm.getRequestId()));
            }

            @Override
            public void onSkippedVideo() {
                MediationAdEcpmInfo showEcpm = mTTFullScreenVideoAd.getMediationManager().getShowEcpm();
                if (stateListener != null)
                    stateListener.onSkippedVideo(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm), getRequestId(showEcpm.getRequestId()));
            }
        };
    }

    /**
     * 插屏广告展示状态回调
     */
    public interface InterstitialAdListener extends AdStateListener {
        /**
         * Each callback receives the converted ecpm of the shown ad and the request id derived
         * from that ad's own request.
         */
        void onAdShow(AdEcpmInfo adEcpmInfo, String gromoreRequestId);

        void onAdVideoBarClick(AdEcpmInfo adEcpmInfo, String gromoreRequestId);

        void onAdClose(AdEcpmInfo adEcpmInfo, String gromoreRequestId);

        void onVideoComplete(AdEcpmInfo adEcpmInfo, String gromoreRequestId);

        void onSkippedVideo(AdEcpmInfo adEcpmInfo, String gromoreRequestId);
    }

    /**
     * Empty defaults, so callers override only the callbacks they need.
     */
    public abstract static class InterstitialAdListenerAbs implements InterstitialAdListener {

        @Override
        public void onAdShow(AdEcpmInfo adEcpmInfo, String gromoreRequestId) {

        }

        @Override
        public void onAdVideoBarClick(AdEcpmInfo adEcpmInfo, String gromoreRequestId) {

        }

        @Override
        public void onAdClose(AdEcpmInfo adEcpmInfo, String gromoreRequestId) {

        }

        @Override
        public void onVideoComplete(AdEcpmInfo adEcpmInfo, String gromoreRequestId) {

        }

        @Override
        public void onSkippedVideo(AdEcpmInfo adEcpmInfo, String gromoreRequestId) {

        }
    }
}
