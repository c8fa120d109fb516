// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: only the members com.zx.ad calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Entry point: init with an app id, then start; the start result arrives on the main thread.
 * Ads load whether or not the SDK was started.
 */
public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();
    private static String appId;

    public static TTAdManager getAdManager() {
        return adManager;
    }

    public static void init(Context context, String appId) {
        TTAdSdk.appId = appId;
    }

    /** Fails when init was not called with an app id. */
    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.fail(4000, "app id is empty, call init first");
            } else {
                callback.success();
            }
        });
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
