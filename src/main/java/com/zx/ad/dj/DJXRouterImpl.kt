/*
 * Supplies the router DJXHolder installs; onLogin never invokes its callback.
 */
package com.zx.ad.dj

import com.bytedance.sdk.djx.IDJXRouter
import com.bytedance.sdk.djx.IDJXService

/**
 * 路由实现，登录请求不做处理
 */
class DJXRouterImpl : IDJXRouter {
    override fun onLogin(callback: IDJXService.IDJXCallback<Boolean>?) {
    }
}
