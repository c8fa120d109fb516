// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * A splash ad. Its view tells show once it is on screen, then closes after a 5 s countdown
 * (close type 2), on its skip button (1) or after a click (3); it closes once.
 */
public class CSJSplashAd {
    private static final long COUNT_DOWN_MS = 5000;
    private final Context context;
    private final MediationBaseManager mediationManager;
    private final int heightPx;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable countDownOver = () -> close(2);
    private SplashAdListener listener;
    private AdPlaceholderView splashView;
    private boolean closed;

    CSJSplashAd(Context context, MediationAdEcpmInfo ecpmInfo, int heightPx) {
        this.context = context;
        this.mediationManager = new MediationBaseManager(ecpmInfo);
        this.heightPx = heightPx;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = new AdPlaceholderView(context, Color.rgb(0x15, 0x65, 0xC0), heightPx);
            splashView.addCornerButton("跳过", () -> close(1));
            splashView.setOnClickListener(v -> {
                if (listener != null) listener.onSplashAdClick(this);
                close(3);
            });
            splashView.setOnShown(() -> {
                if (listener != null) listener.onSplashAdShow(this);
                mainHandler.postDelayed(countDownOver, COUNT_DOWN_MS);
            });
        }
        return splashView;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    private void close(int closeType) {
        if (closed) return;
        closed = true;
        mainHandler.removeCallbacks(countDownOver);
        if (listener != null) listener.onSplashAdClose(this, closeType);
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        /** closeType: 1 skip, 2 countdown over, 3 click jump. */
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
