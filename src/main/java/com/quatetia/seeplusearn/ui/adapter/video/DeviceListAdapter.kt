/*
 * Feeds a ListView from the caller's device list, held by reference, with one simple_list_item_1
 * row per device showing its display string.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import org.fourthline.cling.model.meta.Device

/**
 * 投屏设备列表适配器：每行显示设备名称
 */
class DeviceListAdapter(
    private val context: Context,
    private val devices: MutableList<Device<*, *, *>>
) : BaseAdapter() {

    override fun getCount(): Int = devices.size

    override fun getItem(position: Int): Any = devices[position]

    /**
     * Row ids are just positions, so they change when the list shifts.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled row when one is given and inflates a new row only otherwise.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        view.findViewById<TextView>(android.R.id.text1)?.text = devices[position].displayString
        return view
    }
}
