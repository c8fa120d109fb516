/*
 * Wraps an optional ad listener: each ad-show event runs the base handler, is logged with its map,
 * then goes on to the wrapped listener.
 */
package com.zx.ad.dj

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.zx.ad.LogUtil

/**
 * 广告监听，打印广告展示事件并转发给外部监听器（可不传）
 */
class DefaultAdListener(private val listener: IDJXAdListener? = null) : IDJXAdListener() {

    override fun onDJXAdShow(map: Map<String, Any>?) {
        super.onDJXAdShow(map)
        LogUtil.d("onDJXAdShow: $map")
        listener?.onDJXAdShow(map)
    }
}
