/*
 * Keeps one shared manager for reward video ads. show() plays a ready ad through the interaction
 * listener. Otherwise it sets showAdAfterLoad, keeps a weak reference to the activity and starts a
 * load, and the load listener plays the ad once it is cached. Events from the playing ad go to the
 * caller's RewardADShowListener with converted ecpm info and a request id, and closing an ad
 * starts the next load through selfLoad. Both SDK listeners are built once in the constructor and
 * reused for every load and show, so they read the current mTTRewardVideoAd and stateListener when
 * each callback fires.
 */
package com.zx.ad;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.lang.ref.WeakReference;

public class RewardAdManager extends AbsAdManager<RewardAdManager.RewardADShowListener> {

    /**
     * Builds the two listener objects before any load can hand them to the SDK; load(), selfLoad()
     * and show() pass these fields directly, so they must be non-null by then.
     */
    private RewardAdManager() {
        initListeners();
    }

    private static RewardAdManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * the loaded ad, the flags and the current listener are shared by all callers.
     */
    public static RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    /************************* 广告相关 *************************/

    //加载完成后是否立即展示广告
    private boolean showAdAfterLoad = false;
    /**
     * Held weakly so a pending show does not keep its activity alive; read back in
     * onRewardVideoCached when a deferred show fires.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Most recent ad handed over by the load listener; show() plays it only when its mediation
     * manager reports ready, and clear() drops it.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Cached slot id: filled from the shared SdkConfig while it is still empty, then reused for
     * every later slot.
     */
    private String rewardId = "";

    /**
     * Builds a new request slot on each call, so every load gets a fresh gromoreExtra value
     * ("extra", a full UUID, then two random digits).
     */
    @Override
    protected AdSlot initAdSlot() {
        try {
            // The config is read only while the id is empty; if reading it throws, the id is reset
            // to empty so the next slot tries the lookup again.
            if (TextUtils.isEmpty(rewardId)) {
                rewardId = ADManager.mSdkConfig.getRewardId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            rewardId = "";
        }
        LogUtil.d("rewardId: " + rewardId);
        return new AdSlot.Builder()
                .setCodeId(rewardId)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        //聚合广告加载失败时, 返回是否需要下载失败详情
                        .setExtraObject("show_adn_load_error_detail", true)
                        //gromorecallback
                        .setExtraObject("gromoreExtra", UniqueIdGenerator.generateIdWithUUIDExtra())
                        .build())
                .build();
    }

    /**
     * Creates a loader from the given activity, stores it in adNativeLoader and starts a load;
     * selfLoad reuses that field, so load must have run at least once before selfLoad.
     */
    @Override
    public void load(Activity context) {
        adNativeLoader = initAdLoader(context);
        adNativeLoader.loadRewardVideoAd(initAdSlot(), mRewardVideoListener);
    }

    /**
     * Reloads with the loader saved by the last load(), with no activity argument; called after an
     * ad closes.
     */
    @Override
    protected void selfLoad() {
        adNativeLoader.loadRewardVideoAd(initAdSlot(), mRewardVideoListener);
    }

    /**
     * Saves the listener for all later ad events, then either plays the ready ad and returns true,
     * or requests a load and returns false.
     */
    @Override
    public boolean show(Activity context, RewardADShowListener adStateListener) {
        this.stateListener = adStateListener;

        generateIdWithUUID();
        // An ad is playable only when one has been stored and its mediation manager reports ready;
        // any other state takes the load path.
        if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager().isReady()) {
            // Clears a deferred show armed by an earlier failed call, so a cache callback from a
            // load still running does not start a second play.
            showAdAfterLoad = false;
            // The interaction listener is attached right before each play, so that ad's events
            // reach this manager and are forwarded to stateListener.
            mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
            mTTRewardVideoAd.showRewardVideoAd(context);
        } else {
            LogUtil.d("mTTRewardVideoAd is null or not ready");
            // Arms the deferred show: when the load started below caches an ad,
            // onRewardVideoCached plays it in this activity if the activity is still usable.
            showAdAfterLoad = true;
            mActivity = new WeakReference<>(context);
            load(context);
            // The caller gets onError and false at once, even though the ad may still appear later
            // from the cached callback.
            adStateListener.onError();
            return false;
        }
        return true;
    }

    /**
     * Drops the held ad so the next show() takes the load path; listener objects and flags are
     * kept.
     */
    @Override
    public void clear() {
        mTTRewardVideoAd = null;
    }

    /************************* 广告监听相关 *************************/

    //视频广告加载和播放监听器
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    /**
     * Built once and attached to each ad right before it plays, so every played ad reports through
     * the same forwarding code.
     */
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;

    private void initListeners() {
        // Load listener shared by load() and selfLoad(); failed loads are only logged here, so
        // stateListener is not told about them.
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("RewardAdManager", "onError: " + code + "," + message);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stores the ad as soon as it loads, so a show() before caching can still find it
                // once the ready check passes.
                mTTRewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                //缓存到本地的视频广告回调
                LogUtil.d("onRewardVideoCached=== showAdAfterLoad:" + showAdAfterLoad);

                // A cached ad replaces whatever ad was stored before.
                mTTRewardVideoAd = ad;
                // The flag is cleared before playing, so the deferred show runs at most once per
                // failed show() call.
                if (showAdAfterLoad) {
                    showAdAfterLoad = false;
                    Activity activity = mActivity.get();
                    // Plays only into an activity that is still there and not finishing, and only
                    // when the ad reports ready; otherwise the ad stays stored for the next
                    // show().
                    if (activity != null && !activity.isFinishing()
                            && mTTRewardVideoAd.getMediationManager().isReady()) {
                        LogUtil.d("onRewardVideoCached=== showAdAfterLoad:true");
                        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
                        mTTRewardVideoAd.showRewardVideoAd(activity);
                    } else {
                        LogUtil.d("onRewardVideoCached=== showAdAfterLoad:false");
                    }
                }
            }
        };

        //穿山甲激励广告交互监听
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

            //广告曝光回调
            @Override
            public void onAdShow() {
                LogUtil.d("onAdShow===");
                // Each interaction callback reads the ecpm record of the playing ad from the
                // current mTTRewardVideoAd, converts it with convertRewardAdEcpmInfo and passes it
                // with the id from getRequestId; the null check only guards forwarding, not the
                // read.
                MediationAdEcpmInfo showEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                if (stateListener != null)
                    stateListener.onAdShow(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm), getRequestId(showEcpm.getRequestId()));
            }

            //广告点击回调
            @Override
            public void onAdVideoBarClick() {
                LogUtil.d("onAdVideoBarClick===");
                MediationAdEcpmInfo showEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                if (stateListener != null)
                    stateListener.onAdVideoBarClick(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm), getRequestId(showEcpm.getRequestId()));
            }

            //广告关闭回调
            @Override
            public void onAdClose() {
                // After the caller gets onAdClose, a new load starts so the next show() can find a
                // ready ad; showAdAfterLoad is not set here, so that load only stores the ad.
                LogUtil.d("onAdClose===");
                MediationAdEcpmInfo showEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                if (stateListener != null)
                    stateListener.onAdClose(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm),getRequestId(showEcpm.getRequestId()));

                /**
                 * 广告关闭
                 * 再获取下一个广告
                 */
                selfLoad();
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                MediationAdEcpmInfo showEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                if (stateListener != null)
                    stateListener.onVideoComplete(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm),getRequestId(showEcpm.getRequestId()));
            }

            //视频播放失败回调
            @Override
            public void onVideoError() {
                LogUtil.d("onVideoError===");
                MediationAdEcpmInfo showEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                if (stateListener != null)
                    stateListener.onVideoError(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm),getRequestId(showEcpm.getRequestId()));
            }

            //奖励验证回调，isRewardValid：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
            @Override
            public void onRewardVerify(boolean isRewardValid, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                LogUtil.d("onRewardVerify===isRewardValid: " + isRewardValid);
                MediationAdEcpmInfo showEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                // Reward flag, amount, name and error fields are passed through exactly as the SDK
                // delivered them.
                if (stateListener != null)
                    stateListener.onRewardVerify(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm),getRequestId(showEcpm.getRequestId()), isRewardValid, rewardAmount, rewardName, errorCode, errorMsg);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                LogUtil.d("onRewardArrived===isRewardValid: " + isRewardValid);
                MediationAdEcpmInfo showEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                // Reward type and the extra bundle are passed through unchanged alongside the
                // converted ecpm info.
                if (stateListener != null)
                    stateListener.onRewardArrived(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm),getRequestId(showEcpm.getRequestId()), isRewardValid, rewardType, extraInfo);
            }

            @Override
            public void onSkippedVideo() {
                MediationAdEcpmInfo showEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                if (stateListener != null)
                    stateListener.onSkippedVideo(AdEcpmInfo.convertRewardAdEcpmInfo(showEcpm),getRequestId(showEcpm.getRequestId()));
            }
        };
    }


    /**
     * 广告加载、展示状态回调接口集合
     */
    public interface RewardADShowListener extends AdStateListener {

        /**
         * Called by show() when no ready ad exists; unlike the event callbacks it carries no ecpm
         * info or request id.
         */
        void onError();

        void onAdShow(AdEcpmInfo adEcpmInfo, String gromoreRequestId);

        void onAdVideoBarClick(AdEcpmInfo adEcpmInfo, String gromoreRequestId);

        void onAdClose(AdEcpmInfo adEcpmInfo, String gromoreRequestId);

        void onVideoComplete(AdEcpmInfo adEcpmInfo, String gromoreRequestId);

        void onVideoError(AdEcpmInfo adEcpmInfo, String gromoreRequestId);

        void onRewardVerify(AdEcpmInfo adEcpmInfo, String gromoreRequestId, boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(AdEcpmInfo adEcpmInfo, String gromoreRequestId, boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo(AdEcpmInfo adEcpmInfo, String gromoreRequestId);

    }

    /**
     * Supplies empty bodies for every event callback declared here except onError, so subclasses
     * must still implement onError and override only the events they need.
     */
    public abstract static class RewardADShowListenerAbs implements  RewardADShowListener {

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
        public void onVideoError(AdEcpmInfo adEcpmInfo, String gromoreRequestId) {

        }

        @Override
        public void onRewardVerify(AdEcpmInfo adEcpmInfo, String gromoreRequestId, boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

        }

        @Override
        public void onRewardArrived(AdEcpmInfo adEcpmInfo, String gromoreRequestId, boolean isRewardValid, int rewardType, Bundle extraInfo) {

        }

        @Override
        public void onSkippedVideo(AdEcpmInfo adEcpmInfo, String gromoreRequestId) {

        }
    }

    /**
     * Writes the fields of an ecpm record into one debug log entry, one field per line; nothing
     * inside this class calls it.
     */
    public void logEcpmInfo(MediationAdEcpmInfo showEcpm) {
        LogUtil.d(  " EcpmInfo: " +
                "\nSdkName: " + showEcpm.getSdkName() +
                ",\nCustomSdkName: " + showEcpm.getCustomSdkName() +
                ",\nSlotId: " + showEcpm.getSlotId() +
                ",\nEcpm: " + showEcpm.getEcpm() +
                ",\nReqBiddingType: " + showEcpm.getReqBiddingType() +
                ",\nErrorMsg: " + showEcpm.getErrorMsg() +
                ",\nRequestId: " + getRequestId(showEcpm.getRequestId()) +
                ",\nRitType: " + showEcpm.getRitType() +
                ",\nAbTestId: " + showEcpm.getAbTestId() +
                ",\nScenarioId: " + showEcpm.getScenarioId() +
                ",\nSegmentId: " + showEcpm.getSegmentId() +
                ",\nChannel: " + showEcpm.getChannel() +
                ",\nSubChannel: " + showEcpm.getSubChannel() +
                ",\ncustomData: " + showEcpm.getCustomData());
    }
}
