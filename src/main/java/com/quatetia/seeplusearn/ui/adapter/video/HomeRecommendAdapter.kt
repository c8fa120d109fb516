/*
 * Feeds a grid of works, each with a cover and title, from its own list. A tap reports the work's
 * bind-time position and its id. setList swaps the data, but the caller must notify.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jingzhixing.fj.common.utils.GlideUtil
import com.quatetia.seeplusearn.data.model.remote.video.VideoData
import com.quatetia.seeplusearn.databinding.ItemVideoWorkBinding

/**
 * 分区里的作品网格：封面和片名
 */
class HomeRecommendAdapter(private val context: Context) :
    RecyclerView.Adapter<HomeRecommendAdapter.MyHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Filled only through setList, which copies the given items in.
     */
    val list: MutableList<VideoData> = mutableListOf()

    /**
     * 替换作品列表，不通知 RecyclerView
     */
    fun setList(datas: List<VideoData>?) {
        list.clear()
        // A null argument just leaves the list empty.
        datas?.let { list.addAll(it) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder =
        MyHolder(ItemVideoWorkBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = list[position]
        holder.binding.name.text = bean.title
        // Covers are loaded through GlideUtil using this adapter's context.
        GlideUtil.loadImage(context, bean.imageUrl, holder.binding.img)
        // position is captured when the row is bound, so it is the index as of the last bind.
        holder.itemView.setOnClickListener { view ->
            mOnItemClickListener?.onItemClick(view, position, bean.id)
        }
    }

    class MyHolder(val binding: ItemVideoWorkBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        /**
         * 作品点击事件
         *
         * @param workPos 作品在分区里的位置
         */
        fun onItemClick(view: View?, workPos: Int, workId: String?)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }
}
