/*
 * Lists DLNA renderers found by `DlnaCastManager` and casts the URL passed in the intent extra
 * "url" to the chosen one. Discovery callbacks post to the UI thread before changing `mDevices`,
 * the list shared with the list view's adapter. Refresh empties that list and replaces the
 * manager, destroying the old one first. A tap or a long press selects a device by row position
 * and starts casting. The manager is destroyed again when the activity is destroyed.
 */
package com.quatetia.seeplusearn.ui.activity.video

import android.widget.Toast
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.common.utils.StatusBarUtil
import com.quatetia.seeplusearn.databinding.ActivityDlnaCastBinding
import com.quatetia.seeplusearn.touping.DlnaCastManager
import com.quatetia.seeplusearn.ui.adapter.video.DeviceListAdapter
import com.quatetia.seeplusearn.ui.dialog.TaskRuleDialog
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel
import org.fourthline.cling.model.meta.Device

/**
 * 投屏控制界面
 */
class DlnaCastActivity : BaseActivity<ActivityDlnaCastBinding, BaseViewModel>(), DlnaCastManager.OnDeviceDiscoveryListener {

    private var mAdapter: DeviceListAdapter? = null
    private var mCastManager: DlnaCastManager? = null
    /**
     * The adapter is built on this same list, so changing it and calling notifyDataSetChanged
     * updates the rows.
     */
    private val mDevices = mutableListOf<Device<*, *, *>>()
    /**
     * getStringExtra returns null when the extra is absent, and that null is passed on to
     * castVideo unchanged.
     */
    private var mUrl: String? = ""
    
    // 获取App的adsViewModel实例
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }
    
    override fun getViewBinding(): ActivityDlnaCastBinding {
        return ActivityDlnaCastBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun initObserver() {
        super.initObserver()
        
    }
    
    override fun initData() {
        super.initData()

            // 初始化状态栏
            StatusBarUtil.setImmersiveStatusBar(this, false)
            
            // 获取Intent参数
            mUrl = intent.getStringExtra("url")


            // 初始化设备列表适配器
            mAdapter = DeviceListAdapter(this, mDevices)
            // The adapter and the callbacks share mDevices, so row order equals the order in which
            // devices were added.
            binding.deviceList.adapter = mAdapter
            
            // 设置刷新按钮
            binding.refreshButton.setOnClickListener {
                refreshDevices()
            }

            
            // 初始化DLNA管理器
            initDlnaManager()



    }

    override fun initClick() {
        super.initClick()

    }

    
    /**
     * 初始化DLNA管理器
     */
    private fun initDlnaManager() {
                // 先清理旧的管理器实例
                mCastManager?.destroy()
                
                // 初始化DLNA投屏管理器
                mCastManager = DlnaCastManager().apply {
                    // The listener is set before initialize, so callbacks raised during startup
                    // reach this activity.
                    setOnDeviceDiscoveryListener(this@DlnaCastActivity)
                }
                mCastManager?.initialize()
        
        Toast.makeText(this, "正在搜索设备...", Toast.LENGTH_SHORT).show()

        // setOnClickListener replaces any earlier listener, so repeated refreshes do not stack
        // handlers.
        binding.shuoming.setOnClickListener {
            val prompt12 = resources.getString(R.string.prompt12)
            val dialog = TaskRuleDialog(this, "投屏说明", prompt12)
            dialog.show()
        }


        binding.deviceList.setOnItemClickListener { _,_, position,_ ->
            mCastManager?.apply {
                // Only the row index is passed, so rows are matched to the manager's devices by
                // position alone.
                selectDevice(position)
                castVideo(mUrl, "123")

                }
        }
        binding.deviceList.setOnItemLongClickListener { _, _, position, _ ->
            mCastManager?.apply {
                selectDevice(position)
                castVideo(mUrl, "123")

            }
            // Consumed, so the item click does not cast a second time on release.
            true
        }


    }

    
    /**
     * 刷新设备列表
     */
    private fun refreshDevices() {

                // 处理刷新按钮点击事件
                mDevices.clear()
                // Stale rows are cleared before the old manager is destroyed and rediscovery
                // begins in initDlnaManager.
                mAdapter?.notifyDataSetChanged()
                initDlnaManager()

    }
    
    /**
     * 设备被添加回调
     */
    override fun onDeviceAdded(device: Device<*, *, *>) {
        // Discovery callbacks may arrive off the main thread, so list changes and adapter
        // notification are posted to the UI thread.
        runOnUiThread {
            mDevices.add(device)
            mAdapter?.notifyDataSetChanged()
        }
    }
    
    /**
     * 设备被移除回调
     */
    override fun onDeviceRemoved(device: Device<*, *, *>) {
        runOnUiThread {
            // If the device is not in the list, remove changes nothing and the rows stay the same.
            mDevices.remove(device)
            mAdapter?.notifyDataSetChanged()
        }
    }
    
    /**
     * 未发现设备回调
     */
    override fun onNoDevicesFound() {
        runOnUiThread {
            // The toast is posted to the UI thread because this callback may run off the main
            // thread.
            Toast.makeText(this, "未发现可用投屏设备", Toast.LENGTH_LONG).show()
        }
    }
    
    /**
     * 服务绑定失败回调
     */
    override fun onServiceBindFailed() {
        runOnUiThread {
            Toast.makeText(this, "服务绑定失败，无法搜索设备", Toast.LENGTH_LONG).show()
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // 销毁投屏管理器，释放资源
        mCastManager?.destroy()
    }
}
