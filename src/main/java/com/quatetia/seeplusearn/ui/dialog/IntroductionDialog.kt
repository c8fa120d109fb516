/*
 * A bottom dialog for one video: name, update status, a favourite icon, a horizontal row of
 * sources and a 5-column grid with the episodes of the chosen source. sourceNum holds the chosen
 * source. A source tap updates it, rebuilds the episode grid from that source and tells the
 * listener. An episode tap dismisses the dialog and reports the episode index. The highlighted
 * episode is always page, whichever source is shown.
 */
package com.quatetia.seeplusearn.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.data.model.remote.video.VideoDetailsData
import com.quatetia.seeplusearn.ui.adapter.video.VideoSourceAdapter

/**
 * 简介/选集弹框：片名、更新状态、收藏状态、片源与剧集。
 * introduction 为 true 时显示简介部分，为 false 时只显示片源与剧集。
 */
class IntroductionDialog(
    activity: Activity,
    private val data: VideoDetailsData?,
    private var sourceNum: Int,
    private val page: Int,
    private val introduction: Boolean
) : Dialog(activity) {

    private var tipListener: TipListener? = null
    private var collectImg: ImageView? = null
    /**
     * Starts from the data's collect flag; null data and a null flag both mean not collected.
     */
    private var collect: Boolean = data?.collect == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_introduction)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.introLl)!!.visibility = if (introduction) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.name)!!.text = data?.name
        findViewById<TextView>(R.id.status)!!.text = data?.info?.update_status
        collectImg = findViewById(R.id.collect_img)
        changeCollect(collect)
        // Close only notifies the listener; the dialog does not dismiss itself here.
        findViewById<View>(R.id.close)!!.setOnClickListener { tipListener?.close() }

        val levelRecyclerView = findViewById<RecyclerView>(R.id.levelRecyclerView)!!
        levelRecyclerView.layoutManager = GridLayoutManager(context, 5)
        // The grid is filled before the source row is built, so it first shows the episodes of the
        // source given at construction.
        showEpisodes(levelRecyclerView)

        val sourceAdapter = VideoSourceAdapter(context)
        sourceAdapter.setList(data?.sources)
        // No refresh is needed because the adapter is not attached until the source list is set up
        // further down.
        sourceAdapter.page = sourceNum
        sourceAdapter.setOnItemClickListener(object : VideoSourceAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                sourceNum = position
                // Each source change puts a fresh EpisodeAdapter in the grid instead of updating
                // the old one.
                showEpisodes(levelRecyclerView)
                tipListener?.source(position)
            }
        })
        val sourceRecyclerView = findViewById<RecyclerView>(R.id.sourceRecyclerView)!!
        sourceRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        sourceRecyclerView.adapter = sourceAdapter
    }

    private fun showEpisodes(recyclerView: RecyclerView) {
        // A null episode number becomes "", which EpisodeAdapter shows as the 1-based index. Null
        // data or an out-of-range sourceNum gives an empty grid; for example, sourceNum 3 with two
        // sources shows no episodes.
        val numbers = data?.sources?.getOrNull(sourceNum)?.episodes?.map { it.number ?: "" } ?: emptyList()
        recyclerView.adapter = EpisodeAdapter(numbers, page) { position ->
            dismiss()
            tipListener?.level(position)
        }
    }

    /** 更新收藏图标 */
    fun changeCollect(collect: Boolean) {
        this.collect = collect
        // Before onCreate, collectImg is null, so only the flag is stored; onCreate later applies
        // it.
        collectImg?.setImageResource(if (collect) R.drawable.ic_collect_true else R.drawable.ic_collect)
    }

    fun setTipListener(tipListener: TipListener) {
        this.tipListener = tipListener
    }

    interface TipListener {
        fun sure()
        fun close()
        fun source(position: Int)
        fun level(position: Int)
    }
}
