// Stand-in for the DJX short-drama SDK's preferences helper (com.bytedance.sdk.djx.utils.SP).
package com.bytedance.sdk.djx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.djx.standin.SdkRuntime;

/** The SDK's own preference files; usable after DJXSdk.init. */
public final class SP {
    private SP() {
    }

    /** The SDK's teen-mode preferences (key "sdk_teen_mode"). */
    public static SharedPreferences teenMode() {
        return SdkRuntime.application.getSharedPreferences("djx_teen_mode", Context.MODE_PRIVATE);
    }
}
