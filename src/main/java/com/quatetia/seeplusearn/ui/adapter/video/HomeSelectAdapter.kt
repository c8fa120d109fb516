/*
 * Lists search results from its own list, each with a name and image, and hands the whole tapped
 * item to the listener. setList changes the data only, so the caller must notify.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jingzhixing.fj.common.utils.GlideUtil
import com.quatetia.seeplusearn.data.model.remote.video.HtmlListData
import com.quatetia.seeplusearn.databinding.ItemVideoWorkBinding

/**
 * 站点搜索结果列表
 */
class HomeSelectAdapter(private val context: Context) :
    RecyclerView.Adapter<HomeSelectAdapter.MyHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null
    val list: MutableList<HtmlListData> = mutableListOf()

    /**
     * 替换结果列表，不通知 RecyclerView
     */
    fun setList(datas: List<HtmlListData>?) {
        // The list is cleared first, so a null argument leaves it empty.
        list.clear()
        datas?.let { list.addAll(it) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder =
        MyHolder(ItemVideoWorkBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = list[position]
        holder.binding.name.text = bean.name
        GlideUtil.loadImage(context, bean.img_url, holder.binding.img)
        // The bean is captured at bind time, so the listener gets the item as it was at that bind,
        // even if the list has changed since.
        holder.itemView.setOnClickListener { view ->
            mOnItemClickListener?.onItemClick(view, position, bean)
        }
    }

    class MyHolder(val binding: ItemVideoWorkBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onGoUrl(bean: HtmlListData)

        /**
         * 结果点击事件
         */
        fun onItemClick(view: View?, position: Int, bean: HtmlListData)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }
}
