// Stand-in for the DJX short-drama SDK's player listener (com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener).
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

/** Told of the detail player's events; each map describes the episode concerned. */
public abstract class IDJXDramaListener {
    public void onDJXVideoPlay(Map<String, Object> params) {
    }

    public void onDJXVideoPause(Map<String, Object> params) {
    }

    public void onDJXVideoContinue(Map<String, Object> params) {
    }

    public void onDJXVideoCompletion(Map<String, Object> params) {
    }
}
