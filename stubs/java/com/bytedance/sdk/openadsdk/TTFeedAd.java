// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

/**
 * A feed ad. Self-rendered: the app builds its view around getAdView (the media placeholder) and
 * registers it. Express: render() tells render success with the placeholder, which tells show once
 * it is on screen and carries a close button for the dislike choice.
 */
public class TTFeedAd extends TTNativeAd {
    private final Context context;
    private final MediationNativeManager mediationManager;
    private final int heightPx;
    private MediationExpressRenderListener expressRenderListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private AdPlaceholderView adView;

    TTFeedAd(Context context, MediationAdEcpmInfo ecpmInfo, boolean express, int heightPx) {
        super(ecpmInfo);
        this.context = context;
        this.mediationManager = new MediationNativeManager(ecpmInfo, express);
        this.heightPx = heightPx;
    }

    /** The stand-in has no server to report the dislike event to. */
    public void uploadDislikeEvent(String event) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public MediationNativeManager getMediationManager() {
        return mediationManager;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.expressRenderListener = listener;
    }

    public void render() {
        View view = getAdView();
        adView.addCornerButton("×", () -> {
            if (dislikeCallback != null) dislikeCallback.onSelected(0, "不感兴趣", false);
        });
        adView.setOnClickListener(v -> {
            if (expressRenderListener != null) expressRenderListener.onAdClick();
        });
        adView.setOnShown(() -> {
            if (expressRenderListener != null) expressRenderListener.onAdShow();
        });
        new Handler(Looper.getMainLooper()).post(() -> {
            if (expressRenderListener != null)
                expressRenderListener.onRenderSuccess(view, view.getWidth(), view.getHeight(), true);
        });
    }

    public View getAdView() {
        if (adView == null) {
            adView = new AdPlaceholderView(context, Color.rgb(0xEF, 0x6C, 0x00), heightPx);
        }
        return adView;
    }

    /** Drops the listeners; the ad tells nothing more. */
    public void destroy() {
        expressRenderListener = null;
        dislikeCallback = null;
    }
}
