/*
 * Unlock listener that answers every unlock request itself with an ad-based unlock of a fixed
 * episode count, then passes the same request on to an optional second listener. DJXHolder builds
 * it with lockSet only, so there the forwarding target stays null.
 */
package com.zx.ad.dj

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import com.zx.ad.LogUtil

/**
 * lockSet is the episode count confirmed per unlock, e.g. LOCK_SET gives 2.
 */
class DefaultDramaUnlockListener(
    private val lockSet: Int,
    private val listener: IDJXDramaUnlockListener? = null
) : IDJXDramaUnlockListener {

    /**
     * 使用接口的默认实现
     */
    override fun showCustomAd(
        drama: DJXDrama?,
        callback: IDJXDramaUnlockListener.CustomAdCallback?
    ) {
        super.showCustomAd(drama, callback)
    }

    /**
     * 解锁流程开始时，以广告方式确认解锁lockSet集，然后转发给外部监听器
     */
    override fun unlockFlowStart(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.UnlockCallback,
        map: Map<String, Any>?
    ) {
        // Confirms before forwarding, so a forwarded listener gets a callback that has already
        // been answered; example: drama id 42 with lockSet 2 confirms 2 episodes by ad.
        callback.onConfirm(
            DJXDramaUnlockInfo(
                drama.id,
                lockSet,
                DJXDramaUnlockMethod.METHOD_AD,
                false
            )
        )
        LogUtil.d("unlockFlowStart: $drama")
        listener?.unlockFlowStart(drama, callback, map)
    }

    /**
     * 解锁流程结束时触发，可通过errCode判断结果，转发给外部监听器
     */
    override fun unlockFlowEnd(
        drama: DJXDrama,
        errCode: IDJXDramaUnlockListener.UnlockErrorStatus?,
        map: Map<String, Any>?
    ) {
        // errCode may be null and is passed on unchanged.
        LogUtil.d("unlockFlowEnd: $drama")
        listener?.unlockFlowEnd(drama, errCode, map)
    }
}
