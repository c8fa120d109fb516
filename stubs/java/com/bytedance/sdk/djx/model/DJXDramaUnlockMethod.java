// Stand-in for the DJX short-drama SDK's unlock method (com.bytedance.sdk.djx.model.DJXDramaUnlockMethod).
package com.bytedance.sdk.djx.model;

/** How an unlock is paid for. */
public enum DJXDramaUnlockMethod {
    METHOD_AD
}
