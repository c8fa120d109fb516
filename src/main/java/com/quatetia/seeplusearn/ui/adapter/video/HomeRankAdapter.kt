/*
 * Lists ranked videos, each row showing a poster loaded through GlideUtil, the title and a
 * shortened description. Taps reach the listener given to setOnItemClickListener with the row
 * index and title; rows bound before a listener is set stay unclickable until rebound.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.data.model.remote.video.VideoData
import com.jingzhixing.fj.common.utils.GlideUtil

class HomeRankAdapter(private val context: Context) :
    RecyclerView.Adapter<HomeRankAdapter.MyHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null
    val list: MutableList<VideoData> = mutableListOf()

    /**
     * Replaces the list without notifying, so callers refresh the adapter themselves; null leaves
     * it empty.
     */
    fun setList(datas: List<VideoData>?) {
        list.clear()
        datas?.let { list.addAll(it) }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder {
        val itemView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_home_rank, viewGroup, false)
        return MyHolder(itemView)
    }


    override fun getItemCount(): Int {
        return list.size
    }


    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = list[position]

        GlideUtil.loadImage(context, bean.imageUrl, holder.img)
        holder.name.text = bean.title
        holder.content.text = removeSpaceCharacters(bean.description)

        mOnItemClickListener?.let {
            // The handler keeps the position from bind time, which matches the row only until
            // items move without a rebind.
            holder.itemView.setOnClickListener { view ->
                mOnItemClickListener?.onItemClick(view, position, bean.title)
            }
        }

    }

    // Drops the first two characters of the description
    fun removeSpaceCharacters(str: String?): String? {
        // Example: "12Movie" becomes "Movie", while strings of two characters or fewer, and null,
        // are returned unchanged.
        return if (str != null && str.length > 2) str.substring(2, str.length) else str
    }

    /**
     * Looks up the three views once when the holder is created, so each bind only sets their
     * contents.
     */
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img: ImageView
        var name: TextView
        var content: TextView


        init {
            this.img = itemView.findViewById(R.id.img)
            this.name = itemView.findViewById(R.id.name)
            this.content = itemView.findViewById(R.id.content)
        }
    }

    interface OnItemClickListener {
        /**
         * 条目点击事件
         *
         * @param view 视图
         */

        fun onItemClick(view: View?, pos: Int, title: String?)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }
}
