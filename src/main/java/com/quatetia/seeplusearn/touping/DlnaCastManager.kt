/*
 * Starts a Cling UPnP service and keeps a list of discovered devices that offer AVTransport, then
 * casts a URL to one chosen from that list. Registry callbacks add and remove devices. A
 * five-second timer after initialize reports when none turned up. selectDevice picks a device by
 * its index in discovery order, and castVideo sets the transport URI and then issues Play.
 * initialize must run before casting, and destroy shuts everything down.
 */
package com.quatetia.seeplusearn.touping

import android.os.Handler
import android.os.Looper
import com.quatetia.seeplusearn.common.utils.LogUtil
import org.fourthline.cling.UpnpServiceImpl
import org.fourthline.cling.controlpoint.ActionCallback
import org.fourthline.cling.model.action.ActionInvocation
import org.fourthline.cling.model.message.UpnpResponse
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.model.types.UDAServiceType
import org.fourthline.cling.registry.DefaultRegistryListener
import org.fourthline.cling.registry.Registry
import org.fourthline.cling.support.avtransport.callback.Play
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI
import java.util.concurrent.CopyOnWriteArrayList

/**
 * DLNA 投屏管理：启动 UPnP 服务，搜索媒体渲染器（带 AVTransport 服务的设备），向选中的设备投送视频地址并播放。
 */
class DlnaCastManager {

    /** 设备发现回调，可能在非 UI 线程回调 */
    interface OnDeviceDiscoveryListener {
        fun onDeviceAdded(device: Device<*, *, *>)
        fun onDeviceRemoved(device: Device<*, *, *>)
        fun onNoDevicesFound()
        fun onServiceBindFailed()
    }

    private var listener: OnDeviceDiscoveryListener? = null
    private var upnpService: UpnpServiceImpl? = null
    private val handler = Handler(Looper.getMainLooper())

    /** 已发现的渲染器，顺序与回调 onDeviceAdded 的顺序一致 */
    private val devices = CopyOnWriteArrayList<Device<*, *, *>>()
    private var selectedDevice: Device<*, *, *>? = null

    private val registryListener = object : DefaultRegistryListener() {
        override fun deviceAdded(registry: Registry, device: Device<*, *, *>) {
            // Devices without AVTransport are never listed, so indexes count only castable
            // renderers.
            if (device.findService(AV_TRANSPORT) == null) return
            devices.add(device)
            listener?.onDeviceAdded(device)
        }

        override fun deviceRemoved(registry: Registry, device: Device<*, *, *>) {
            // Ignores removals of devices that were never listed, which includes every
            // non-AVTransport device.
            if (!devices.remove(device)) return
            // Clears the selection so a later cast does not target a device that has gone away.
            if (selectedDevice == device) selectedDevice = null
            listener?.onDeviceRemoved(device)
        }
    }

    /** 搜索结束时仍无设备则回调 onNoDevicesFound */
    private val searchEnd = Runnable {
        // Runs on the main looper after SEARCH_TIME_MS. Devices found later still arrive through
        // onDeviceAdded.
        if (devices.isEmpty()) listener?.onNoDevicesFound()
    }

    fun setOnDeviceDiscoveryListener(listener: OnDeviceDiscoveryListener) {
        this.listener = listener
    }

    /** 启动 UPnP 服务并搜索媒体渲染器 */
    fun initialize() {
        val service = try {
            UpnpServiceImpl()
        } catch (e: Exception) {
            // On failure upnpService stays null, so castVideo later returns without doing
            // anything.
            LogUtil.e(TAG, "UPnP service failed to start: ${e.message}")
            listener?.onServiceBindFailed()
            return
        }
        upnpService = service
        service.registry.addListener(registryListener)
        service.controlPoint.search()
        // The delay only decides when an empty list is reported; it does not stop discovery.
        handler.postDelayed(searchEnd, SEARCH_TIME_MS)
    }

    /** 选中第 index 个已发现的设备 */
    fun selectDevice(index: Int) {
        // An out-of-range index leaves no selection instead of throwing.
        selectedDevice = devices.getOrNull(index)
    }

    /** 设置选中设备的 AVTransport 地址，成功后播放 */
    fun castVideo(url: String?, title: String) {
        // Returns silently when nothing is selected or the selected device no longer has the
        // service.
        val service = selectedDevice?.findService(AV_TRANSPORT) ?: return
        val controlPoint = upnpService?.controlPoint ?: return
        controlPoint.execute(object : SetAVTransportURI(service, url, null) {
            override fun success(invocation: ActionInvocation) {
                LogUtil.d(TAG, "cast $title: $url")
                // Play is sent only after the renderer has accepted the URI.
                controlPoint.execute(object : Play(service) {
                    override fun success(invocation: ActionInvocation) {}
                    override fun failure(invocation: ActionInvocation, operation: UpnpResponse?, defaultMsg: String?) {
                        LogUtil.e(TAG, "Play failed: $defaultMsg")
                    }
                })
            }

            override fun failure(invocation: ActionInvocation, operation: UpnpResponse?, defaultMsg: String?) {
                LogUtil.e(TAG, "SetAVTransportURI failed: $defaultMsg")
            }
        })
    }

    /** 停止搜索并关闭 UPnP 服务 */
    fun destroy() {
        handler.removeCallbacks(searchEnd)
        listener = null
        // The listener is cleared before this, so any callback fired while shutting down reaches
        // no caller.
        upnpService?.shutdown()
        upnpService = null
        devices.clear()
        selectedDevice = null
    }

    private companion object {
        const val TAG = "DlnaCastManager"
        const val SEARCH_TIME_MS = 5000L
        val AV_TRANSPORT = UDAServiceType("AVTransport")
    }
}
