/*
 * Shows a list of source site titles and reports only the tapped position, so the listener must
 * look the item up in list. setList replaces the data without notifying.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.data.model.remote.video.SourceListData
import com.quatetia.seeplusearn.databinding.ItemSelectLabelBinding

/**
 * 片源站点列表
 */
class HomeSelectLabelAdapter(private val context: Context) :
    RecyclerView.Adapter<HomeSelectLabelAdapter.MyHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * The position reported on a click indexes this list.
     */
    val list: MutableList<SourceListData> = mutableListOf()

    /**
     * 替换站点列表，不通知 RecyclerView
     */
    fun setList(datas: List<SourceListData>?) {
        list.clear()
        // A null argument leaves the list empty.
        datas?.let { list.addAll(it) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder =
        MyHolder(ItemSelectLabelBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.binding.title.text = list[position].title
        holder.itemView.setOnClickListener { view ->
            mOnItemClickListener?.onItemClick(view, position)
        }
    }

    class MyHolder(val binding: ItemSelectLabelBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        /**
         * 站点点击事件
         */
        fun onItemClick(view: View?, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }
}
