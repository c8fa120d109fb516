// Stand-in for the DJX short-drama SDK's unlock confirmation (com.bytedance.sdk.djx.model.DJXDramaUnlockInfo).
package com.bytedance.sdk.djx.model;

import java.util.Map;

/**
 * What the app confirms in an unlock flow: how many episodes to unlock and how, or that the user
 * cancelled.
 */
public class DJXDramaUnlockInfo {
    public final long dramaId;
    /** Episodes unlocked from the locked one on. */
    public final int lockSet;
    public final DJXDramaUnlockMethod method;
    /** Kept as given; every caller passes false and the stand-in does not read it. */
    public final boolean extraFlag;
    public final Map<String, Object> extra;
    /** True when the user closed the unlock prompt: nothing is unlocked. */
    public final boolean cancel;
    public final DJXUnlockModeType unlockType;

    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean extraFlag) {
        this(dramaId, lockSet, method, extraFlag, null, false, DJXUnlockModeType.UNLOCKTYPE_DEFAULT);
    }

    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean extraFlag,
                              Map<String, Object> extra, boolean cancel, DJXUnlockModeType unlockType) {
        this.dramaId = dramaId;
        this.lockSet = lockSet;
        this.method = method;
        this.extraFlag = extraFlag;
        this.extra = extra;
        this.cancel = cancel;
        this.unlockType = unlockType;
    }
}
