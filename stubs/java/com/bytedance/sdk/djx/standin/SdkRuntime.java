// Part of the stand-in for the DJX short-drama SDK: the state DJXSdk.init sets up.
package com.bytedance.sdk.djx.standin;

import android.app.Application;

import com.bytedance.sdk.djx.DJXSdkConfig;

import org.json.JSONObject;

/** What a successful init leaves behind; a new init replaces it and needs a new start. */
public final class SdkRuntime {
    public static Application application;
    public static DJXSdkConfig config;
    public static JSONObject settings;
    public static StandInService service;
    public static StandInFactory factory;
    public static String initError = "init not called";
    public static boolean started;

    private SdkRuntime() {
    }

    /** Reads the settings and the catalogue; on failure initError tells why and nothing is available. */
    public static void init(Application app, JSONObject settingsJson, DJXSdkConfig sdkConfig) {
        started = false;
        service = null;
        factory = null;
        application = app;
        config = sdkConfig;
        settings = settingsJson;
        try {
            if (settingsJson.optString("app_id").isEmpty()) {
                throw new IllegalArgumentException("settings have no app_id");
            }
            service = new StandInService(Catalogue.load());
            factory = new StandInFactory(service);
            initError = null;
        } catch (Exception e) {
            initError = e.toString();
        }
    }
}
