/*
 * Shows recommended videos as rows with a cover image and a title, and reports taps to one
 * optional listener. setList copies the given items into the adapter's own list but does not
 * notify RecyclerView, so the caller must refresh the adapter after calling it. Each bind loads
 * the cover through GlideUtil and attaches a click handler that passes the row's position and the
 * item bound to it.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jingzhixing.fj.common.utils.GlideUtil
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.data.model.remote.video.RecommentListData

/**
 * 随机推荐：封面与片名
 */
class VideoRecommendAdapter(private val context: Context) :
    RecyclerView.Adapter<VideoRecommendAdapter.MyHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null
    private val list: MutableList<RecommentListData> = mutableListOf()

    fun setList(datas: List<RecommentListData>?) {
        list.clear()
        // A null argument leaves the list empty.
        datas?.let { list.addAll(it) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_video_recommend, viewGroup, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = list[position]
        GlideUtil.loadImage(context, bean.imageUrl, holder.img)
        holder.name.text = bean.title
        // The position is read when the tap happens through bindingAdapterPosition, so it reflects
        // later moves, and it is -1 (NO_POSITION) if the row is being removed. The bean is the
        // item captured at bind time.
        holder.itemView.setOnClickListener { view ->
            mOnItemClickListener?.onItemClick(view, holder.bindingAdapterPosition, bean)
        }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById<ImageView>(R.id.img)!!
        val name: TextView = itemView.findViewById<TextView>(R.id.name)!!
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, bean: RecommentListData?)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }
}
