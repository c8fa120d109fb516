/*
 * A base class for ad kinds. Subclasses build the AdSlot, load with a loader from initAdLoader,
 * show with a listener kept in stateListener, and clear. generateIdWithUUID makes a fallback id
 * and keeps it in ksRequestId, and getRequestId returns that id whenever the SDK's id is empty.
 */
package com.zx.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * Base of the full-screen ad managers: one loader, the listener of the current show and a
 * fallback request id for ads that report none.
 *
 * @param <L> the show listener of the ad kind
 */
public abstract class AbsAdManager<L extends AdStateListener> {

    protected TTAdNative adNativeLoader;

    protected L stateListener;

    /**
     * Made again on every show; getRequestId falls back to it.
     */
    protected String ksRequestId;

    protected TTAdNative initAdLoader(Activity activity) {
        // Each call creates a new TTAdNative for the given activity.
        return ADManager.get().createAdNative(activity);
    }

    protected abstract AdSlot initAdSlot();

    public abstract void load(Activity context);

    /**
     * Loads the next ad with the loader of the last load.
     */
    protected abstract void selfLoad();

    /**
     * Returns true when a ready ad is shown at once.
     */
    public abstract boolean show(Activity context, L adStateListener);

    public abstract void clear();

    protected String generateIdWithUUID() {
        ksRequestId = UniqueIdGenerator.generateIdWithUUID();
        return ksRequestId;
    }

    /**
     * Prefers the SDK request id and falls back to the id made at the last show.
     */
    public String getRequestId(String requestId) {
        // Both null and "" count as empty. getRequestId("") returns the last generated id, or null
        // if no id has been generated yet.
        return TextUtils.isEmpty(requestId) ? ksRequestId : requestId;
    }
}
