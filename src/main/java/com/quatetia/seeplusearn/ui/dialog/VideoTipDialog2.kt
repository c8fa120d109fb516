/*
 * A notice dialog with a banner ad slot. The content is set in the constructor. Each call to show
 * asks the listener to fill binding.adsView, so the listener must be set before show for a banner
 * to appear. The 知道了 button dismisses the dialog and then reports close.
 */
package com.quatetia.seeplusearn.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.FrameLayout
import com.quatetia.seeplusearn.databinding.DialogVideoTip2Binding

/**
 * 打开影视详情前的提示弹框，底部是横幅广告位；点"知道了"关闭后回调 close
 */
class VideoTipDialog2(activity: Activity) : Dialog(activity) {

    private val binding = DialogVideoTip2Binding.inflate(activity.layoutInflater)
    private var tipListener: TipListener? = null

    init {
        setContentView(binding.root)
        binding.sure.setOnClickListener {
            dismiss()
            tipListener?.close()
        }
    }

    override fun show() {
        super.show()
        // This runs after super.show, so the ad slot belongs to a window that is already showing.
        tipListener?.showBanner(binding.adsView)
    }

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    interface TipListener {
        fun close()

        /** 弹框显示后，在广告位里展示横幅广告 */
        fun showBanner(adsView: FrameLayout)
    }
}
