/*
 * Shows an unlock message filled in with lockSet and two buttons that only run the lambdas given
 * to setListener. The binding is inflated at construction, while the content and the click
 * handlers are set in onCreate. Because the handlers read the lambda fields only when tapped,
 * setListener may be called before or after show.
 */
package com.quatetia.seeplusearn.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.databinding.DialogUnlockBinding

/**
 * 短剧解锁弹框：看广告解锁 lockSet 集，或暂不解锁。
 * 按钮只回调监听，弹框的隐藏/关闭由调用方决定；不可点外部或返回键取消，解锁流程总由按钮结束。
 */
class UnlockDialog(activity: Activity, private val lockSet: Int) : Dialog(activity) {

    private val binding = DialogUnlockBinding.inflate(layoutInflater)
    private var onConfirm: (() -> Unit)? = null
    private var onClose: (() -> Unit)? = null

    init {
        setCancelable(false)
    }

    /** confirm：看广告解锁；close：暂不解锁 */
    fun setListener(confirm: () -> Unit, close: () -> Unit) {
        onConfirm = confirm
        onClose = close
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The unlock_content string takes lockSet as its format argument.
        binding.tvContent.text = context.getString(R.string.unlock_content, lockSet)
        binding.btnConfirm.setOnClickListener { onConfirm?.invoke() }
        binding.tvClose.setOnClickListener { onClose?.invoke() }
    }
}
