// Stand-in for the DJX short-drama SDK's unlock ad mode (com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode).
package com.bytedance.sdk.djx.model;

/** Who shows the unlock ad: the SDK itself (COMMON) or the app through showCustomAd (SPECIFIC). */
public enum DJXDramaUnlockAdMode {
    MODE_COMMON,
    MODE_SPECIFIC
}
