/*
 * A confirm/cancel dialog that shows a title and content text. Taps outside the dialog do not
 * close it. Each button dismisses the dialog first and then calls the matching listener method;
 * with no listener set, the buttons just close the dialog.
 */
package com.quatetia.seeplusearn.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.quatetia.seeplusearn.R

/**
 * 提示弹框：标题、内容、确定与取消
 */
class TipDialog(activity: Activity, private val title: String, private val content: String) : Dialog(activity) {

    private var tipListener: TipListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.title)!!.text = title
        findViewById<TextView>(R.id.content)!!.text = content
        findViewById<TextView>(R.id.sure)!!.setOnClickListener {
            dismiss()
            tipListener?.sure()
        }
        findViewById<TextView>(R.id.close)!!.setOnClickListener {
            dismiss()
            tipListener?.close()
        }
    }

    fun setTipListener(tipListener: TipListener) {
        this.tipListener = tipListener
    }

    interface TipListener {
        fun sure()
        fun close()
    }
}
