/*
 * Wraps an optional drama listener for the play, pause, continue and completion events. Each
 * override runs the base handler first, logs the event with its parameter map and then passes the
 * same map on to the wrapped listener if there is one. With a null listener the class is just a
 * logger.
 */
package com.zx.ad.dj

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.zx.ad.LogUtil

/**
 * 播放监听，打印播放事件并转发给外部监听器
 */
class DefaultDramaListener(private val listener: IDJXDramaListener?) : IDJXDramaListener() {

    override fun onDJXVideoPlay(params: MutableMap<String, Any>?) {
        super.onDJXVideoPlay(params)
        LogUtil.d("onDJXVideoPlay: $params")
        listener?.onDJXVideoPlay(params)
    }

    override fun onDJXVideoPause(params: MutableMap<String, Any>?) {
        super.onDJXVideoPause(params)
        LogUtil.d("onDJXVideoPause: $params")
        listener?.onDJXVideoPause(params)
    }

    override fun onDJXVideoContinue(params: MutableMap<String, Any>?) {
        super.onDJXVideoContinue(params)
        LogUtil.d("onDJXVideoContinue: $params")
        listener?.onDJXVideoContinue(params)
    }

    override fun onDJXVideoCompletion(params: MutableMap<String, Any>?) {
        super.onDJXVideoCompletion(params)
        LogUtil.d("onDJXVideoCompletion: $params")
        listener?.onDJXVideoCompletion(params)
    }
}
