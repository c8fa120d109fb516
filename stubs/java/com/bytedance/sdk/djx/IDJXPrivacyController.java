// Stand-in for the DJX short-drama SDK's privacy controller (com.bytedance.sdk.djx.IDJXPrivacyController).
package com.bytedance.sdk.djx;

/** Answers the SDK's privacy questions. */
public abstract class IDJXPrivacyController {
    public abstract boolean isTeenagerMode();
}
