/*
 * Static holder for the TTAdSdk. init stores the SdkConfig that other managers read, then
 * initializes and starts the SDK; the start result goes to the InitCallback. get returns the SDK's
 * ad manager, which ad loaders are created from.
 */
package com.zx.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the ad ids every manager reads and starts the ad SDK.
 */
public class ADManager {

    /**
     * Set by init. Until then the managers fall back to empty ids.
     */
    public static SdkConfig mSdkConfig;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Keeps the config, then inits and starts the SDK with its app id. The result arrives on the
     * main thread.
     */
    public static void init(Context context, SdkConfig sdkConfig, InitCallback callback) {
        // The config is stored before the SDK starts, so it is set even if start fails.
        mSdkConfig = sdkConfig;
        LogUtil.d("ADManager init: " + sdkConfig);
        // The application context is passed so that the SDK does not hold on to an activity.
        TTAdSdk.init(context.getApplicationContext(), sdkConfig.getAppId());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                LogUtil.d("ad sdk start success");
                // callback is used without a null check, so callers must pass one.
                callback.onSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                LogUtil.e("ad sdk start fail, code: " + code + ", msg: " + msg);
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Result of init.
     */
    public interface InitCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }
}
