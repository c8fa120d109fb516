package com.zx.ad.dj

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

internal fun drama(id: Long) = DJXDrama().apply { this.id = id; index = 6; title = "t$id" }

class DefaultListenersTest {

    @Test
    fun unlockListenerConfirmsLockSetByAdThenTellsTheOuterListener() {
        val events = mutableListOf<String>()
        var confirmed: DJXDramaUnlockInfo? = null
        val outer = object : IDJXDramaUnlockListener {
            override fun unlockFlowStart(
                drama: DJXDrama, callback: IDJXDramaUnlockListener.UnlockCallback, map: Map<String, Any>?
            ) {
                events += "start:${confirmed?.lockSet}"
            }

            override fun unlockFlowEnd(
                drama: DJXDrama, errCode: IDJXDramaUnlockListener.UnlockErrorStatus?, map: Map<String, Any>?
            ) {
                events += "end:$errCode"
            }
        }
        val listener = DefaultDramaUnlockListener(3, outer)

        listener.unlockFlowStart(drama(42), { confirmed = it }, null)
        listener.unlockFlowEnd(drama(42), IDJXDramaUnlockListener.UnlockErrorStatus.USER_CANCEL, null)

        assertEquals(42L, confirmed!!.dramaId)
        assertEquals(3, confirmed!!.lockSet)
        assertEquals(DJXDramaUnlockMethod.METHOD_AD, confirmed!!.method)
        assertEquals(listOf("start:3", "end:USER_CANCEL"), events)
    }

    @Test
    fun dramaListenerForwardsEveryPlayerEvent() {
        val seen = mutableListOf<Pair<String, Map<String, Any>?>>()
        val outer = object : IDJXDramaListener() {
            override fun onDJXVideoPlay(params: MutableMap<String, Any>?) { seen += "play" to params }
            override fun onDJXVideoPause(params: MutableMap<String, Any>?) { seen += "pause" to params }
            override fun onDJXVideoContinue(params: MutableMap<String, Any>?) { seen += "continue" to params }
            override fun onDJXVideoCompletion(params: MutableMap<String, Any>?) { seen += "completion" to params }
        }
        val params = mutableMapOf<String, Any>("index" to 2)
        DefaultDramaListener(outer).apply {
            onDJXVideoPlay(params)
            onDJXVideoPause(params)
            onDJXVideoContinue(params)
            onDJXVideoCompletion(params)
        }
        DefaultDramaListener(null).onDJXVideoPlay(params)

        assertEquals(listOf("play", "pause", "continue", "completion"), seen.map { it.first })
        seen.forEach { assertSame(params, it.second) }
    }

    @Test
    fun drawAndAdListenersForwardToTheWrappedOne() {
        val seen = mutableListOf<Any?>()
        val drawOuter = object : IDJXDrawListener() {
            override fun onItemClick(drama: DJXDrama?, map: Map<String, Any>?) { seen += drama }
        }
        val adOuter = object : IDJXAdListener() {
            override fun onDJXAdShow(map: Map<String, Any>?) { seen += map }
        }
        val drama = drama(9)
        val adMap = mapOf<String, Any>("drama_id" to 9L)

        DefaultDrawListener(drawOuter).onItemClick(drama, null)
        DefaultAdListener(adOuter).onDJXAdShow(adMap)
        DefaultDrawListener(null).onItemClick(drama, null)
        DefaultAdListener().onDJXAdShow(adMap)

        assertEquals(listOf<Any?>(drama, adMap), seen)
    }
}
