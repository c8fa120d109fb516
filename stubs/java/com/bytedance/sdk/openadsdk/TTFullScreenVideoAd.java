// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * A full-screen (interstitial) video. A show covers the activity with the placeholder, then tells:
 * show, video complete, close.
 */
public class TTFullScreenVideoAd {
    private final MediationBaseManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(MediationAdEcpmInfo ecpmInfo) {
        this.mediationManager = new MediationBaseManager(ecpmInfo);
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        mediationManager.setShown();
        AdPlaceholderView.playFullScreen(activity, Color.rgb(0x6A, 0x1B, 0x9A), () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            // Every show here plays to the end, so skip and bar-click events, which the SDK tells
            // on user action, never come.
            if (listener == null) return;
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
