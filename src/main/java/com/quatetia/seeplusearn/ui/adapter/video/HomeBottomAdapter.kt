/*
 * Builds the home page as a vertical list of sections, each with a title, a three-column grid of
 * works driven by a nested HomeRecommendAdapter, a more button and an ad container. Every holder
 * creates its grid adapter once and refills it on each bind. The outer listener receives grid taps
 * tagged with both the section index and the work index, plus more taps and the ad container to
 * fill; none of these are wired while the listener is null.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import android.content.Context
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
import com.zx.ad.LogUtil

class HomeBottomAdapter(private val context: Context) :
    RecyclerView.Adapter<HomeBottomAdapter.MyHolder>() {

    var mOnItemClickListener: OnItemClickListener? = null
    val dataBean: MutableList<VideoListData> = mutableListOf()

    /**
     * Does not notify; callers refresh the adapter after replacing the sections.
     */
    fun setList(datas: List<VideoListData>?) {
        dataBean.clear()
        datas?.let { dataBean.addAll(it) }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder {
        val itemView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_home_top, viewGroup, false)
        return MyHolder(itemView, context)
    }


    override fun getItemCount(): Int {
        return dataBean.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {

        val bean = dataBean[position]
        holder.title1?.text = bean.position
        // The nested adapter is reused across rebinds, so it is refilled and redrawn here with the
        // works of the section now shown.
        holder.homeRecommendAdapter?.setList(bean.works)
        holder.homeRecommendAdapter?.notifyDataSetChanged()

        mOnItemClickListener?.let {
            holder.homeRecommendAdapter?.setOnItemClickListener(
                object : HomeRecommendAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, workPos: Int, workId: String?) {

                        // The section index is read when the tap happens rather than captured at
                        // bind time, so it reflects the holder's current place in the list.
                        val workTypePos: Int = holder.layoutPosition
                        mOnItemClickListener?.onItemClick(view, workTypePos, workPos, workId)
                    }

                })

            holder.more?.setOnClickListener {
                LogUtil.d("HomeBottomAdapter", "onMoreClick")
                mOnItemClickListener?.onMoreClick()
            }

            // The listener gets this row's container on every bind, together with the adapter
            // position, and decides what to place in it.
            mOnItemClickListener?.addAdsView(holder.adsView!!, position)
        }

    }


    class MyHolder(itemView: View, private val context: Context) :
        RecyclerView.ViewHolder(itemView) {
        var title1: TextView? = null
        var hotRecyclerView: RecyclerView? = null
        var more: LinearLayout? = null
        var adsView: FrameLayout? = null
        var homeRecommendAdapter: HomeRecommendAdapter? =
            null

        init {
            this.title1 = itemView.findViewById(R.id.title1)
            this.hotRecyclerView = itemView.findViewById(R.id.hotRecyclerView)
            this.more = itemView.findViewById(R.id.more)
            this.adsView = itemView.findViewById(R.id.native_ad_view)

            val layoutManager: RecyclerView.LayoutManager =
                GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)

            val homeRecommendAdapter = HomeRecommendAdapter(context)
            this.hotRecyclerView?.layoutManager = layoutManager
            this.hotRecyclerView?.adapter = homeRecommendAdapter

            this.homeRecommendAdapter = homeRecommendAdapter
        }
    }

    interface OnItemClickListener {

        fun onMoreClick()

        fun addAdsView(adsView: FrameLayout,position: Int)

        /**
         * 条目点击事件
         *
         * @param view 视图
         */
        fun onItemClick(view: View?, workTypePos: Int, workPos: Int, workId: String?)
    }
}
