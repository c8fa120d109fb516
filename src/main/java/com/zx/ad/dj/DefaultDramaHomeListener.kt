/*
 * Home-page listener installed by DJXHolder.loadDramaHome that wraps an optional caller listener;
 * a null listener leaves only the base handling and the log.
 */
package com.zx.ad.dj

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.zx.ad.LogUtil

/**
 * 首页监听，打印点击事件并转发给外部监听器
 */
class DefaultDramaHomeListener(private val listener: IDJXDramaHomeListener? = null) : IDJXDramaHomeListener() {

    override fun onItemClick(drama: DJXDrama?, map: Map<String, Any>?) {
        // The base handler runs first, so the caller listener sees the click after the SDK's
        // default handling.
        super.onItemClick(drama, map)
        LogUtil.d("onItemClick: $drama, $map")
        listener?.onItemClick(drama, map)
    }
}
