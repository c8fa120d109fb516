// Stand-in for the DJX short-drama SDK's feed listener (com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener).
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.Map;

/** Told when a drama in the feed is tapped. */
public abstract class IDJXDrawListener {
    public void onItemClick(DJXDrama drama, Map<String, Object> map) {
    }
}
