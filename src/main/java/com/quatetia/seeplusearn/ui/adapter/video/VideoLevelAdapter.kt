/*
 * Shows episode labels in a strip, coloring the selected index yellow and the rest white. A tap on
 * the last label calls more, and a tap on any other calls onItemClick. setList and setPosition
 * change state without notifying.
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

/**
 * 选集条：集数文字，最后一项（···）打开全部剧集
 */
class VideoLevelAdapter(private val context: Context) :
    RecyclerView.Adapter<VideoLevelAdapter.MyHolder>() {

    var mOnItemClickListener: OnItemClickListener? = null
    private val list: MutableList<String> = mutableListOf()
    /**
     * The selected index, compared against each bound position to pick the color. The default 0
     * highlights the first label.
     */
    private var position: Int = 0

    fun setList(datas: MutableList<String>?) {
        list.clear()
        datas?.let { list.addAll(it) }
    }

    /** 选中的剧集 */
    fun setPosition(position: Int) {
        // Takes effect only on the next bind, so the caller must notify for the highlight to move.
        this.position = position
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_video_level, viewGroup, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.txt.text = list[position]
        holder.txt.setTextColor(ContextCompat.getColor(context, if (position == this.position) R.color.yellow2 else R.color.white))
        holder.itemView.setOnClickListener { view ->
            val pos = holder.bindingAdapterPosition
            // Read at tap time. With six labels, index 5 triggers more, and 0 to 4 trigger
            // onItemClick.
            if (pos == list.size - 1) mOnItemClickListener?.more(view, pos)
            else mOnItemClickListener?.onItemClick(view, pos)
        }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt: TextView = itemView.findViewById<TextView>(R.id.txt)!!
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
        fun more(view: View?, position: Int)
    }
}
