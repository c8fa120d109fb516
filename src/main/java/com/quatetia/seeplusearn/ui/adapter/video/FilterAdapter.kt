/*
 * Feeds a grid where every thirteenth position is an ad slot and the rest are works. Rows come
 * straight from dataBean. Work rows show a title and cover and report clicks, while ad rows hand
 * their root container to the page to fill. setList and addList change the data only, so the
 * caller must notify the RecyclerView.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.jingzhixing.fj.common.utils.GlideUtil
import com.quatetia.seeplusearn.data.model.remote.video.SelectData
import com.quatetia.seeplusearn.databinding.ItemFilterAdBinding
import com.quatetia.seeplusearn.databinding.ItemVideoWorkBinding

/**
 * 筛选结果网格：每第 13 个位置是占满整行的广告位（与 FilterActivity 的 SpanSizeLookup 一致），
 * 其余位置是作品
 */
class FilterAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Ad slots also take indexes in this list, so the entry at an ad index is read but not shown.
     */
    val dataBean: MutableList<SelectData> = mutableListOf()

    /**
     * 替换列表，null 清空；不通知 RecyclerView
     */
    fun setList(datas: MutableList<SelectData>?) {
        dataBean.clear()
        datas?.let { dataBean.addAll(it) }
    }

    /**
     * 追加一页；不通知 RecyclerView
     */
    fun addList(datas: MutableList<SelectData>?) {
        datas?.let { dataBean.addAll(it) }
    }

    override fun getItemViewType(position: Int): Int =
        if ((position + 1) % 13 == 0) TYPE_AD else TYPE_WORK

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return if (viewType == TYPE_AD) {
            // Ad rows and work rows use separate holders, so recycled views never mix layouts.
            AdHolder(ItemFilterAdBinding.inflate(inflater, viewGroup, false))
        } else {
            WorkHolder(ItemVideoWorkBinding.inflate(inflater, viewGroup, false))
        }
    }

    override fun getItemCount(): Int = dataBean.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = dataBean[position]
        when (holder) {
            is AdHolder -> mOnItemClickListener?.addAdsView(holder.binding.root, position)
            is WorkHolder -> {
                holder.binding.name.text = bean.title
                GlideUtil.loadImage(context, bean.imageUrl, holder.binding.img)
                // The click captures position and bean at bind time, so a row that moves without a
                // rebind reports stale values.
                holder.itemView.setOnClickListener { view ->
                    mOnItemClickListener?.onItemClick(view, position, bean)
                }
            }
        }
    }

    class WorkHolder(val binding: ItemVideoWorkBinding) : RecyclerView.ViewHolder(binding.root)

    class AdHolder(val binding: ItemFilterAdBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        /**
         * 作品点击事件
         */
        fun onItemClick(view: View?, position: Int, bean: SelectData?)

        /**
         * 广告位绑定时回调，由页面在容器里展示信息流广告
         */
        fun addAdsView(adsView: FrameLayout?, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }

    companion object {
        private const val TYPE_WORK = 0
        private const val TYPE_AD = 1
    }
}
