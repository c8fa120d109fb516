/*
 * A dialog built from view binding in its constructor, with a title field, a confirm button and a
 * close button. Confirm passes the trimmed text to the listener and leaves the dialog open. Close
 * dismisses the dialog first and then notifies the listener.
 */
package com.quatetia.seeplusearn.ui.dialog

import android.app.Activity
import android.app.Dialog
import com.quatetia.seeplusearn.databinding.DialogQiuFanBinding

/**
 * 求番弹框：输入想看的片名，确定后交给 TipListener.sure
 */
class QiuFanDialog(activity: Activity) : Dialog(activity) {

    private val binding = DialogQiuFanBinding.inflate(activity.layoutInflater)
    private var tipListener: TipListener? = null

    init {
        setContentView(binding.root)
        binding.sure.setOnClickListener {
            // No blank check is made here, so blank input reaches the listener as an empty string.
            tipListener?.sure(binding.nameEt.text.toString().trim())
        }
        binding.close.setOnClickListener {
            dismiss()
            tipListener?.close()
        }
    }

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    interface TipListener {
        /** 确定，带上输入的片名 */
        fun sure(title: String?)

        fun close()
    }
}
