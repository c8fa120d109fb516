/*
 * A full-height episode picker docked to the end edge, used in fullscreen. The file also holds
 * EpisodeAdapter, the episode grid shared with IntroductionDialog. The dialog takes the episode
 * numbers of the chosen source, highlights page, and on a tap dismisses itself and reports the
 * tapped index. EpisodeAdapter holds only the labels, a selected index and a click lambda, and
 * never changes selected on its own.
 */
package com.quatetia.seeplusearn.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.data.model.remote.video.VideoDetailsData

/**
 * 全屏时的选集弹框：当前片源的全部剧集，选中一集后关闭
 */
class SelectEpisodeDialog2(
    activity: Activity,
    private val data: VideoDetailsData?,
    private val sourceNum: Int,
    private val page: Int
) : Dialog(activity) {

    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_episode)
        window?.setGravity(Gravity.END)
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = GridLayoutManager(context, 5)
        // Null data, an out-of-range sourceNum or a missing episode list all give an empty grid.
        recyclerView.adapter = EpisodeAdapter(data?.sources?.getOrNull(sourceNum)?.episodes?.map { it.number ?: "" } ?: emptyList(), page) {
            dismiss()
            onItemClickListener?.onItemClick(it)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}

/**
 * 剧集网格（选集弹框共用），selected 为选中的剧集
 */
internal class EpisodeAdapter(
    private val numbers: List<String>,
    var selected: Int,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<EpisodeAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder =
        MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_level, parent, false))

    override fun getItemCount(): Int = numbers.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // An empty label falls back to the 1-based index, so the third episode without a number
        // shows 3.
        holder.txt.text = numbers[position].ifEmpty { "${position + 1}" }
        // selected is a public var, so a caller that changes it must also refresh the adapter for
        // the colours to change.
        holder.txt.setTextColor(ContextCompat.getColor(holder.itemView.context, if (position == selected) R.color.yellow2 else R.color.white))
        // The position is read when the tap happens, so it is -1 (NO_POSITION) if the row is being
        // removed.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt: TextView = itemView.findViewById<TextView>(R.id.txt)!!
    }
}
