// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

/**
 * A feed ad, always self-rendered: the app builds its view around getAdView (the placeholder, whose
 * close button tells the dislike choice) and binds it.
 */
public class TTFeedAd extends TTNativeAd {
    private final Context context;
    private final MediationNativeManager mediationManager;
    private final int heightPx;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private AdPlaceholderView adView;

    TTFeedAd(Context context, MediationAdEcpmInfo ecpmInfo, int heightPx) {
        this.context = context;
        this.mediationManager = new MediationNativeManager(ecpmInfo);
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

    /** Express ads only, which the stand-in never gives. */
    public void setExpressRenderListener(MediationExpressRenderListener listener) {
    }

    /** Express ads only, which the stand-in never gives. */
    public void render() {
    }

    public View getAdView() {
        if (adView == null) {
            adView = new AdPlaceholderView(context, Color.rgb(0xEF, 0x6C, 0x00), heightPx);
            // The close button reports the first dislike reason at once, whereas in the SDK the
            // dislike callback follows the user's choice in its own dislike dialog.
            adView.addCornerButton("×", () -> {
                if (dislikeCallback != null) dislikeCallback.onSelected(0, "不感兴趣", false);
            });
        }
        return adView;
    }

    /** Drops the listeners; the ad tells nothing more. */
    public void destroy() {
        dislikeCallback = null;
    }
}
