// Stand-in for the DJX short-drama SDK's entry point (com.bytedance.sdk.djx.DJXSdk).
package com.bytedance.sdk.djx;

import android.app.Application;
import android.util.Log;

import com.bytedance.sdk.djx.standin.SdkRuntime;
import com.bytedance.sdk.djx.standin.StandInFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * init reads the app's settings asset (a JSON object with an "app_id") and the drama catalogue;
 * start then reports whether init succeeded. factory() and service() are there after a good init.
 */
public final class DJXSdk {
    private static final String TAG = "DJXSdk";

    /** Start outcome: code 0 on success, 1 when init failed or was not called. */
    public interface StartListener {
        void onStartComplete(boolean success, int code, String msg);
    }

    private DJXSdk() {
    }

    public static void init(Application application, String settingsAssetName, DJXSdkConfig config) {
        JSONObject settings = new JSONObject();
        try (InputStream in = application.getAssets().open(settingsAssetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            settings = new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            Log.e(TAG, "init: cannot read settings " + settingsAssetName, e);
        }
        SdkRuntime.init(application, settings, config);
    }

    public static void start(StartListener listener) {
        SdkRuntime.started = SdkRuntime.initError == null;
        if (listener != null) {
            listener.onStartComplete(SdkRuntime.started, SdkRuntime.started ? 0 : 1,
                    SdkRuntime.started ? "ok" : SdkRuntime.initError);
        }
    }

    public static boolean isStartSuccess() {
        return SdkRuntime.started;
    }

    public static StandInFactory factory() {
        return SdkRuntime.factory;
    }

    public static IDJXService service() {
        return SdkRuntime.service;
    }
}
