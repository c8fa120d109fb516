// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

/**
 * A native ad whose view the app builds itself (self-rendered) around the ad's view, then binds
 * here: the bound view tells show once it is on screen and a tap on it tells a click.
 */
public class TTNativeAd {
    private boolean shown;

    /** Reports onAdShow when the view is first on screen and onAdClicked when it is tapped. */
    public void bindAdView(ViewGroup view, AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClicked(v, this));
        if (view.isAttachedToWindow()) {
            onShown(listener);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    view.removeOnAttachStateChangeListener(this);
                    onShown(listener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    void onShown(AdInteractionListener listener) {
        if (shown) return;
        shown = true;
        listener.onAdShow(this);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
