/*
 * Lists playback sources as text rows and keeps one selected index in page. The selected row is
 * drawn in yellow2 and every other row in white. A tap stores the tapped position in page, rebinds
 * every row so the highlight moves, and then notifies the listener. Callers may also assign page
 * directly before the list is shown.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.data.model.remote.video.Source

/**
 * 片源（线路）列表，page 为选中的片源
 */
class VideoSourceAdapter(private val context: Context) :
    RecyclerView.Adapter<VideoSourceAdapter.MyHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null
    private val list: MutableList<Source> = mutableListOf()
    /**
     * This index is never checked against the list size, so a value out of range simply highlights
     * no row.
     */
    var page: Int = 0

    fun setList(datas: List<Source>?) {
        list.clear()
        datas?.let { list.addAll(it) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_video_source, viewGroup, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // A null name falls back to a 1-based label, so the row at position 0 shows 线路1.
        holder.txt.text = list[position].name ?: "线路${position + 1}"
        holder.txt.setTextColor(ContextCompat.getColor(context, if (position == page) R.color.yellow2 else R.color.white))
        holder.itemView.setOnClickListener { view ->
            page = holder.bindingAdapterPosition
            // A full rebind is needed because two rows change colour: the one that was selected
            // and the one just tapped.
            notifyDataSetChanged()
            mOnItemClickListener?.onItemClick(view, page)
        }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt: TextView = itemView.findViewById<TextView>(R.id.txt)!!
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }
}
