// Stand-in for the DJX short-drama SDK's ad listener (com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener).
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

/** Told when the SDK's own unlock ad (MODE_COMMON) has been shown; the map names the drama and episode. */
public abstract class IDJXAdListener {
    public void onDJXAdShow(Map<String, Object> map) {
    }
}
