/*
 * Renders one row per section, and each row holds its own three-column HomeRecommendAdapter for
 * that section's works. Binding copies a section's works into the nested adapter, wires work,
 * title and more clicks to the page listener, and offers the row's ad container. A work tap
 * becomes a section index, a work index and a title, with the section index read at tap time.
 * setList replaces sections without notifying.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.data.model.remote.video.VideoListData

/**
 * 金刚区：每个分区一行，有标题、三列作品网格（HomeRecommendAdapter）、"更多"和信息流广告位
 */
class HomeTopAdapter(private val activity: Activity) :
    RecyclerView.Adapter<HomeTopAdapter.MyHolder>() {

    var onItemClickListener: OnItemClickListener? = null
    /**
     * Read at click time to find a tapped work's title, so it must match what is on screen.
     */
    val dataBean: MutableList<VideoListData> = mutableListOf()

    /**
     * 替换分区列表，null 清空；不通知 RecyclerView
     */
    fun setList(datas: List<VideoListData>?) {
        dataBean.clear()
        datas?.let { dataBean.addAll(it) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder {
        val itemView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_home_top, viewGroup, false)
        return MyHolder(itemView, activity)
    }

    override fun getItemCount(): Int = dataBean.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = dataBean[position]
        holder.title1?.text = bean.position
        holder.homeRecommendAdapter?.setList(bean.works)
        // The nested adapter is refreshed on every bind because its holder may have shown another
        // section before.
        holder.homeRecommendAdapter?.notifyDataSetChanged()

        holder.homeRecommendAdapter?.setOnItemClickListener(
            object : HomeRecommendAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, workPos: Int, workId: String?) {
                    // 分区位置在点击时读取；回调带上作品的片名
                    val item = holder.bindingAdapterPosition
                    // A row being removed reports NO_POSITION, and the tap is dropped.
                    if (item == RecyclerView.NO_POSITION) return
                    // workPos is the index inside the nested grid. For example, section 2 and work
                    // 4 send the title of dataBean[2].works[4].
                    onItemClickListener?.onItemClick(view, item, workPos, dataBean[item].works?.get(workPos)?.title)
                }
            })
        holder.title1?.setOnClickListener { view ->
            onItemClickListener?.onTitleClick(view, holder.bindingAdapterPosition)
        }
        holder.more?.setOnClickListener {
            onItemClickListener?.onMoreClick()
        }
        // The ad slot uses the bind-time position.
        holder.adsView?.let { onItemClickListener?.addAdsView(it, position) }
    }

    class MyHolder(itemView: View, activity: Activity) : RecyclerView.ViewHolder(itemView) {
        var title1: TextView? = itemView.findViewById(R.id.title1)
        var hotRecyclerView: RecyclerView? = itemView.findViewById(R.id.hotRecyclerView)
        var more: LinearLayout? = itemView.findViewById(R.id.more)
        var adsView: FrameLayout? = itemView.findViewById(R.id.native_ad_view)
        /**
         * Each holder creates its nested adapter and grid once and reuses them for every section
         * it binds.
         */
        var homeRecommendAdapter: HomeRecommendAdapter? = HomeRecommendAdapter(activity)

        init {
            hotRecyclerView?.layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
            hotRecyclerView?.adapter = homeRecommendAdapter
        }
    }

    interface OnItemClickListener {
        /**
         * 作品点击事件
         *
         * @param item 分区位置
         * @param pagePosition 作品在分区里的位置
         * @param title 作品片名
         */
        fun onItemClick(view: View?, item: Int, pagePosition: Int, title: String?)

        fun onTitleClick(view: View?, item: Int)

        fun onMoreClick()

        fun addAdsView(adsView: FrameLayout, position: Int)
    }
}
