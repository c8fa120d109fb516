/*
 * A bottom dialog with one text field and a send button. On send, the text is trimmed; if anything
 * remains, the dialog is dismissed and the text is handed to the listener.
 */
package com.quatetia.seeplusearn.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.quatetia.seeplusearn.R

/**
 * 底部输入弹框：输入文字后发送
 */
class EditViewDialog(activity: Activity) : Dialog(activity) {

    private var tipListener: TipListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_view)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val edit = findViewById<EditText>(R.id.edit)!!
        findViewById<TextView>(R.id.send)!!.setOnClickListener {
            val text = edit.text.toString().trim()
            // Whitespace-only input trims to empty, so the dialog stays open and the listener is
            // not called.
            if (text.isEmpty()) return@setOnClickListener
            dismiss()
            tipListener?.sure(text)
        }
    }

    fun setTipListener(tipListener: TipListener) {
        this.tipListener = tipListener
    }

    interface TipListener {
        fun sure(text: String)
    }
}
