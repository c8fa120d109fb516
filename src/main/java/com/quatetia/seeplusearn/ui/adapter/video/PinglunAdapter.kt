/*
 * Shows comment strings, one per row, from a private list. setList copies the items in and leaves
 * notifying to the caller.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.R

/**
 * 评论列表，每行一条文字
 */
class PinglunAdapter(private val context: Context) :
    RecyclerView.Adapter<PinglunAdapter.MyHolder>() {

    private val list: MutableList<String> = mutableListOf()

    fun setList(datas: MutableList<String>?) {
        list.clear()
        // A null argument leaves the list empty.
        datas?.let { list.addAll(it) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_pinglun, viewGroup, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.txt.text = list[position]
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout must contain a TextView with id txt, or holder creation throws.
         */
        val txt: TextView = itemView.findViewById<TextView>(R.id.txt)!!
    }
}
