/*
 * Loads one banner express ad as soon as a BannerManager is constructed and shows it inside a
 * white vertical LinearLayout. That layout is added either to the caller's FrameLayout or to the
 * activity's content view with bottom gravity. initBannerAds builds the AdSlot from the configured
 * banner id, creates the listeners, starts the load and then adds the holder layout. The load
 * callback stores the first ad and renderBannerAds puts its view into the holder. The interaction
 * and dislike callbacks forward show, click and close to the BannerAdShowListener with
 * banner-converted ecpm info and a request id taken from that info, or else from a UUID made on
 * each show. The activity is held weakly and checked again before rendering; destory() drops it
 * and destroys the ad.
 */
package com.zx.ad.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.zx.ad.ADManager;
import com.zx.ad.AdEcpmInfo;
import com.zx.ad.LogUtil;
import com.zx.ad.UniqueIdGenerator;
import com.zx.ad.feed.UIUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Description banner广告
 */

public class BannerManager {

    private static final String TAG = "BannerManager:: ";
    /**
     * Empty until initBannerAds reads it from ADManager.mSdkConfig; if that lookup throws, it is
     * reset to empty and the slot is built with an empty code id.
     */
    private String bannerId = "";

    private AdSlot adSlot;
    private TTAdNative adNativeLoader;
    private TTNativeExpressAd mBannerAd;
    private LinearLayout mBannerContainer;
    private FrameLayout container;
    /**
     * Fallback request id, replaced with a fresh UUID on every onAdShow; it is null until the
     * first show, so getRequestId can hand back null before then.
     */
    private String ksRequestId;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private BannerAdShowListener bannerAdShowListener;
    /**
     * Weak so the manager does not keep the activity alive; destory() sets it to null, which makes
     * renderBannerAds return early.
     */
    private WeakReference<Activity> activityRef;

    /**
     * banner广告，添加指定容器
     *
     * @param container
     */
    public BannerManager(Activity activity, FrameLayout container, BannerAdShowListener bannerAdShowListener) {
        this.activityRef = new WeakReference<>(activity);
        // Must be set before initBannerAds runs, since that method picks the holder's parent from
        // it.
        this.container = container;
        this.bannerAdShowListener = bannerAdShowListener;
        initBannerAds();
    }

    /**
     * banner广告，界面最下方
     */
    public BannerManager(Activity activity, BannerAdShowListener bannerAdShowListener) {
        // No container is given here, so initBannerAds adds the holder to the activity's content
        // view at the bottom.
        this.activityRef = new WeakReference<>(activity);
        this.bannerAdShowListener = bannerAdShowListener;
        initBannerAds();
    }

    /**
     * Called once from each constructor. If the activity is already gone it returns before
     * anything is built, so no load starts and mBannerContainer stays null, which turns
     * closeBannerAds into a no-op.
     */
    private void initBannerAds() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "activity is null or is finishing");
            return;
        }
        // The id is read from config only while still empty.
        if (TextUtils.isEmpty(bannerId)) {
            try {
                bannerId = ADManager.mSdkConfig.getBannerId();
            } catch (Exception e) {
                e.printStackTrace();
                bannerId = "";
            }
        }
        //设置banner广告的参数
        adSlot = new AdSlot.Builder()
                .setCodeId(bannerId)
                //setImageAcceptSize是set广告的尺寸，传入期望的宽和高
                .setImageAcceptedSize(UIUtils.dp2px(activity, 320), UIUtils.dp2px(activity, 70))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        // 是否显示联盟详细错误信息
                        .setExtraObject("show_adn_load_error_detail", true)
                        .build())
                .build();
        //初始化广告对象
        adNativeLoader = ADManager.get().createAdNative(activity);
        //初始化监听器
        initListeners();
        //网络请求 成功失败的回调 mBannerListener
        adNativeLoader.loadBannerExpressAd(adSlot, mBannerListener);

        //创建ad容器
        mBannerContainer = new LinearLayout(activity);
        // A white, vertical holder that keeps at most one ad view, because renderBannerAds clears
        // it before each add.
        mBannerContainer.setBackgroundColor(android.graphics.Color.WHITE);
        mBannerContainer.setOrientation(LinearLayout.VERTICAL);
        //设置广告接口参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //放置在界面底部
        layoutParams.gravity = Gravity.BOTTOM;
        // The bottom-gravity params are used only in the addContentView branch; a supplied
        // container receives the holder with its own default layout params.
        if (container != null) {
            container.addView(mBannerContainer);
        } else {
            //添加广告布局
            activity.addContentView(mBannerContainer, layoutParams);
        }
        //显示广告容器
        mBannerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 渲染banner广告
     */
    private void renderBannerAds() {
        // Runs from the load callback, so the activity may have gone away since the load started,
        // or destory() may have dropped the reference.
        Activity activity = activityRef == null ? null : activityRef.get();
        // The load callback can arrive after the activity has finished or after destory(); in both
        // cases nothing is rendered.
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "activity is null or is finishing");
            return;
        }
        // mBannerAd is set by onNativeExpressAdLoad just before this method is called.
        if (this.mBannerAd != null) {
            // 设置交互回调
            this.mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            // 设置dislike回调
            this.mBannerAd.setDislikeCallback(activity, mDislikeCallback);
            //上报 dislike 事件
            this.mBannerAd.uploadDislikeEvent("mediation_dislike_event");
            //获取tt广告视图
            View bannerView = this.mBannerAd.getExpressAdView();
            // The holder is created after the load request is issued, so it is checked for null
            // before the view is swapped in.
            if (bannerView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            LogUtil.e(TAG + "mBannerAd is null");
        }
    }

    /**
     * 关闭当前界面的banner广告
     */
    public void closeBannerAds() {
        // Hides the holder only; the ad stays loaded and is not destroyed.
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Clears and drops the weak activity reference and destroys the loaded ad.
     */
    public void destory() {
        // The holder layout stays attached to its parent; only the activity reference and the ad
        // object are released here.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    private void initListeners() {
        // Load failures are only logged, so on error nothing is shown and the listener hears
        // nothing.
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load failed, code: " + code + ", msg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && !list.isEmpty()) {
                    LogUtil.d(TAG + "banner load success");
                    // Only the first ad in the list is kept, even if several are returned.
                    mBannerAd = list.get(0);
                    renderBannerAds();
                } else {
                    LogUtil.d(TAG + "banner load success, but list is null");
                }
            }
        };

        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                LogUtil.d(TAG + "banner clicked");
                if (bannerAdShowListener != null) {
                    // The ecpm info is read at event time from the loaded ad's mediation manager.
                    // The request id comes from that info, or from ksRequestId when that info's id
                    // is empty.
                    bannerAdShowListener.onAdClick(AdEcpmInfo.convertBannerAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                LogUtil.d(TAG + "banner showed，展示");
                // A new UUID is made before notifying, so each impression gets its own fallback
                // id, and later clicks and closes reuse the latest one.
                ksRequestId = UniqueIdGenerator.generateIdWithUUID();
                if (bannerAdShowListener != null) {
                    bannerAdShowListener.onAdShow(AdEcpmInfo.convertBannerAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                }
            }

            // Render results are ignored; renderBannerAds adds the express view whatever the
            // render outcome.
            @Override
            public void onRenderFail(View view, String s, int i) {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {

            }
        };

        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                // A dislike selection empties the holder but leaves it visible and does not
                // destroy the ad.
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                }
                if (bannerAdShowListener != null) {
                    bannerAdShowListener.onAdClose(AdEcpmInfo.convertBannerAdEcpmInfo(getAdEcpmInfo()), getRequestId(getAdEcpmInfo().getRequestId()));
                }
                LogUtil.d(TAG + "banner closed");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        };
    }

    /**
     * Returns null when no ad has loaded or after destory() has cleared mBannerAd.
     */
    public MediationAdEcpmInfo getAdEcpmInfo() {
        if (mBannerAd != null) {
            return mBannerAd.getMediationManager().getShowEcpm();
        }
        LogUtil.e("getAdEcpmInfo is null");
        return null;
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
        MediationAdEcpmInfo adEcpmInfo = getAdEcpmInfo();
        if (adEcpmInfo != null) {
            if (TextUtils.isEmpty(adEcpmInfo.getRequestId())) {
                return ksRequestId;
            }
            return adEcpmInfo.getRequestId();
        }
        return "";
    }
}
