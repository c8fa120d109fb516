/*
 * Logs each item click with its drama and map after the base handler has run, then forwards both
 * to the wrapped listener when one is given.
 */
package com.zx.ad.dj

import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.zx.ad.LogUtil

/**
 * 信息流监听，打印点击事件并转发给外部监听器
 */
class DefaultDrawListener(private val listener: IDJXDrawListener?) : IDJXDrawListener() {

    override fun onItemClick(drama: DJXDrama?, map: Map<String, Any>?) {
        super.onItemClick(drama, map)
        LogUtil.d("onItemClick: $drama, $map")
        listener?.onItemClick(drama, map)
    }
}
