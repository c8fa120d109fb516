/*
 * Loads and shows one splash ad per show() call. show() saves the container and status listener,
 * then loadAD builds a request slot sized from the screen width and containHeight and hands it to
 * the SDK. On render success the ad's view is moved into the container and the status listener
 * hears showSuccess; load and render failures arrive as loadFail and showFail. Clicks and closes
 * come through the interaction listener, and each event carries ecpm info taken from the ad by
 * getAdsInfo.
 */
package com.zx.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.zx.ad.feed.UIUtils;

public class SplashAdManager {
    private static final String TAG = SplashAdManager.class.getSimpleName() + ":: ";
    /**
     * Optional id for the extra mediation request info; when empty, no such info is built and null
     * goes into the slot.
     */
    private final String adnSplashId;

    private FrameLayout mSplashContainer;
    private CSJSplashAd mCsjSplashAd;
    private SplashADLoadStatusListener splashADLoadStatusListener;
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;
    /**
     * Splash height in pixels, used as the image height and converted to dp for the express size.
     */
    public int containHeight;

    public SplashAdManager(String adnSplashId, int containHeight) {
        this.adnSplashId = adnSplashId;
        this.containHeight = containHeight;
    }

    public CSJSplashAd getCsjSplashAd() {
        return mCsjSplashAd;
    }

    /**
     * Container and listener are stored before loading because every callback reads these fields.
     */
    public void show(Activity activity, FrameLayout splashContainer, SplashADLoadStatusListener splashADLoadStatusListener) {
        this.mSplashContainer = splashContainer;
        this.splashADLoadStatusListener = splashADLoadStatusListener;
        loadAD(activity);
    }

    private void loadAD(Activity activity) {
        MediationSplashRequestInfo mMediationSplashRequestInfo = null;
        // Builds the extra mediation request info only when an id was given; otherwise the slot
        // builder receives null.
        if (!TextUtils.isEmpty(adnSplashId)) {
            mMediationSplashRequestInfo = new MediationSplashRequestInfo("pangle", adnSplashId, ADManager.mSdkConfig.getAppId(), "") {
            };
        }

        // 创建开屏广告请求参数AdSlot,具体参数含义参考文档
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the real display metrics; the sizes used below come from UIUtils and
        // containHeight, not from dm.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        // Width is taken from the screen and height from containHeight, each in dp for the express
        // size and in px for the image size.
        float splashWidthDp = UIUtils.getScreenWidthDp(activity);
        int splashWidthPx = UIUtils.getScreenWidthInPx(activity);
        int splashHeightPx = containHeight;
        float splashHeightDp = UIUtils.px2dip(activity, splashHeightPx);

        LogUtil.i("splashWidthDp: " + splashWidthDp + "   splashHeightDp: " + splashHeightDp);
        LogUtil.i("splashWidthPx: " + splashWidthPx  + "   screenHeightPx: " + splashHeightPx);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ADManager.mSdkConfig.getSplashId())
                .setExpressViewAcceptedSize(splashWidthDp, splashHeightDp)
                .setImageAcceptedSize(splashWidthPx, splashHeightPx)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        //聚合广告加载失败时, 返回是否需要下载失败详情
                        .setExtraObject("show_adn_load_error_detail", true)
                        .setMediationSplashRequestInfo(mMediationSplashRequestInfo)
                        .build())
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // Listeners are rebuilt on every load and must exist before loadSplashAd is given
        // mCSJSplashAdListener.
        initListeners();

        // If no native loader is returned, nothing is requested and the status listener never
        // hears back.
        if (ttAdNative != null) {
            ttAdNative.loadSplashAd(adSlot, mCSJSplashAdListener, 3500);
        }
    }

    private void initListeners() {
        //创建穿山甲开屏广告监听器
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                LogUtil.d(TAG + "splash render success");
                // Attaching the interaction listener here routes this ad's later click and close
                // events to the status listener.
                ad.setSplashAdListener(mCSJSplashInteractionListener);

                View newSplash = ad.getSplashView();
                // Detaches the splash view from any earlier parent first, since an Android view
                // can have only one parent.
                UIUtils.removeFromParent(newSplash);

                if (mSplashContainer != null) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(newSplash);
                }

                // Keeps the rendered ad so getCsjSplashAd can return it.
                mCsjSplashAd = ad;
                if (splashADLoadStatusListener != null)
                    splashADLoadStatusListener.showSuccess(getAdsInfo(ad));
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Load success is reported on its own; showSuccess follows only after render, once
                // the view is placed in the container.
                if (splashADLoadStatusListener != null)
                    splashADLoadStatusListener.loadSuccess(getAdsInfo(ad));
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                String errorStr = "splash load fail, errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg();
                LogUtil.d(errorStr);
                if (splashADLoadStatusListener != null)
                    splashADLoadStatusListener.loadFail(errorStr);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                String errorStr = "splash render fail, errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg();
                LogUtil.d(TAG + errorStr);
                if (splashADLoadStatusListener != null)
                    splashADLoadStatusListener.showFail(errorStr);
            }
        };


        //创建开屏广告交互监听器
        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                LogUtil.d(TAG, "splash show");
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                LogUtil.d(TAG, "splash click");
                if (splashADLoadStatusListener != null)
                    splashADLoadStatusListener.clickAd(getAdsInfo(csjSplashAd));
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                // closeType is compared with the three public codes only to choose a log line; the
                // listener receives closeType exactly as the SDK passed it.
                int csjCloseType = AD_CLOSE_TYPE_SKIP;
                if (closeType == AD_CLOSE_TYPE_SKIP) {
                    LogUtil.d(TAG, "开屏广告点击跳过");

                } else if (closeType == AD_CLOSE_TYPE_COUNT_DOWN_OVER) {
                    LogUtil.d(TAG, "开屏广告点击倒计时结束");
                    csjCloseType = AD_CLOSE_TYPE_COUNT_DOWN_OVER;

                } else if (closeType == AD_CLOSE_TYPE_CLICK_JUMP) {
                    LogUtil.d(TAG, "点击跳转");
                    csjCloseType = AD_CLOSE_TYPE_CLICK_JUMP;

                }
                if (splashADLoadStatusListener != null)
                    splashADLoadStatusListener.adClose(closeType, getAdsInfo(csjSplashAd));
            }
        };
    }

    //ad关闭（1：点击跳过；2：倒计时结束；3：点击跳转）
    public static int AD_CLOSE_TYPE_SKIP = 1, AD_CLOSE_TYPE_COUNT_DOWN_OVER = 2, AD_CLOSE_TYPE_CLICK_JUMP = 3;

    //开屏广告加载状态监听器
    public interface SplashADLoadStatusListener {
        void showSuccess(AdEcpmInfo ads);

        void showFail(String msg);

        void loadSuccess(AdEcpmInfo ads);

        void loadFail(String msg);

        void clickAd(AdEcpmInfo ads);

        void adClose(int type, AdEcpmInfo ads);
    }

    /**
     * Returns an empty AdEcpmInfo when the ad or its mediation manager is null, so those cases
     * still yield an object; otherwise it converts the ad's shown ecpm record.
     */
    public AdEcpmInfo getAdsInfo(CSJSplashAd csjSplashAd) {
        if (csjSplashAd == null) {
            return new AdEcpmInfo();
        }
        MediationBaseManager mediationManager = csjSplashAd.getMediationManager();
        if (mediationManager != null) {
            MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
            return AdEcpmInfo.convertSplashAdEcpmInfo(showEcpm);
        }
        return new AdEcpmInfo();
    }
}
