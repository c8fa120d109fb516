// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads ads. Every load fills: its callbacks arrive on the main thread, in posted order, each ad
 * naming the slot id it was loaded for and a fresh request id.
 */
public class TTAdNative {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * No load here ever calls onError, while the real SDK reports a failed or unfilled load
     * through it.
     */
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        TTRewardVideoAd ad = new TTRewardVideoAd(ecpmInfo(adSlot));
        mainHandler.post(() -> listener.onRewardVideoAdLoad(ad));
        mainHandler.post(() -> {
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd(ecpmInfo(adSlot));
        mainHandler.post(() -> listener.onFullScreenVideoAdLoad(ad));
        mainHandler.post(() -> {
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    /** The ad is loaded and rendered at once, well inside any timeout. */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeoutMs) {
        CSJSplashAd ad = new CSJSplashAd(context, ecpmInfo(adSlot), adSlot.getImageHeightPx());
        mainHandler.post(() -> listener.onSplashLoadSuccess(ad));
        mainHandler.post(() -> listener.onSplashRenderSuccess(ad));
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < adSlot.getAdCount(); i++) {
            ads.add(new TTNativeExpressAd(context, ecpmInfo(adSlot), adSlot.getImageHeightPx()));
        }
        mainHandler.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    /** Gives self-rendered feed ads. */
    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < adSlot.getAdCount(); i++) {
            ads.add(new TTFeedAd(context, ecpmInfo(adSlot), adSlot.getImageHeightPx()));
        }
        mainHandler.post(() -> listener.onFeedAdLoad(ads));
    }

    private static MediationAdEcpmInfo ecpmInfo(AdSlot adSlot) {
        return new MediationAdEcpmInfo(adSlot.getCodeId(), adSlot.getMediationAdSlot() == null
                ? new HashMap<>() : adSlot.getMediationAdSlot().getExtraObject());
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }
}
