// Stand-in for the DJX short-drama SDK's unlock type (com.bytedance.sdk.djx.model.DJXUnlockModeType).
package com.bytedance.sdk.djx.model;

/** A single unlock or one of a continuous series. */
public enum DJXUnlockModeType {
    UNLOCKTYPE_DEFAULT,
    UNLOCKTYPE_CONTINUES
}
