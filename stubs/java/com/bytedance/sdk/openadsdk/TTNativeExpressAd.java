// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * An express (template) banner ad. Its view tells render success then show once it is on screen,
 * a click on it tells a click, and its close button tells the dislike choice.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final MediationBaseManager mediationManager;
    private final int heightPx;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private AdPlaceholderView adView;

    TTNativeExpressAd(Context context, MediationAdEcpmInfo ecpmInfo, int heightPx) {
        this.context = context;
        this.mediationManager = new MediationBaseManager(ecpmInfo);
        this.heightPx = heightPx;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** The stand-in has no server to report the dislike event to. */
    public void uploadDislikeEvent(String event) {
    }

    public View getExpressAdView() {
        if (adView == null) {
            adView = new AdPlaceholderView(context, Color.rgb(0x2E, 0x7D, 0x32), heightPx);
            // The close button reports the first dislike reason at once, whereas in the SDK the
            // dislike callback follows the user's choice in its own dislike dialog.
            adView.addCornerButton("×", () -> {
                if (dislikeCallback != null) dislikeCallback.onSelected(0, "不感兴趣", false);
            });
            adView.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, 1);
            });
            adView.setOnShown(() -> {
                if (listener == null) return;
                listener.onRenderSuccess(adView, adView.getWidth(), adView.getHeight());
                listener.onAdShow(adView, 1);
            });
        }
        return adView;
    }

    /** Drops the listeners; the ad tells nothing more. */
    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
