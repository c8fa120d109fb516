/*
 * Sends debug, info and error messages to Android's log under the ZxAd tag; only debug has an
 * overload that takes its own tag.
 */
package com.zx.ad;

import android.util.Log;

/**
 * Log helper of the ad module, under one tag unless a tag is given.
 */
public class LogUtil {
    private static final String TAG = "ZxAd";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
