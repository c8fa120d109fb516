// Stand-in for the DJX short-drama SDK's reward result (com.bytedance.sdk.djx.DJXRewardAdResult).
package com.bytedance.sdk.djx;

/** The outcome of the app's own unlock ad, reported to the SDK. */
public class DJXRewardAdResult {
    private final boolean rewardValid;

    public DJXRewardAdResult(boolean rewardValid) {
        this.rewardValid = rewardValid;
    }

    public boolean isRewardValid() {
        return rewardValid;
    }
}
