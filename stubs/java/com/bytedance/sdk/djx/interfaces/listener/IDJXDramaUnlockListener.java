// Stand-in for the DJX short-drama SDK's unlock listener (com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener).
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;

import java.util.Map;

/**
 * Runs the unlock of a locked episode: unlockFlowStart asks the app to confirm through the callback,
 * in MODE_SPECIFIC showCustomAd asks for the app's ad, and unlockFlowEnd closes every flow
 * (errCode null when the episodes were unlocked).
 */
public interface IDJXDramaUnlockListener {

    void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, Object> map);

    void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus errCode, Map<String, Object> map);

    /** Without an app ad no reward is earned, so the flow ends with the episode still locked. */
    default void showCustomAd(DJXDrama drama, CustomAdCallback callback) {
        callback.onRewardVerify(new DJXRewardAdResult(false));
    }

    interface UnlockCallback {
        void onConfirm(DJXDramaUnlockInfo info);
    }

    interface CustomAdCallback {
        void onShow(String ecpm);

        void onRewardVerify(DJXRewardAdResult result);
    }

    /** Why a flow ended without unlocking. */
    enum UnlockErrorStatus {
        USER_CANCEL,
        REWARD_INVALID
    }
}
