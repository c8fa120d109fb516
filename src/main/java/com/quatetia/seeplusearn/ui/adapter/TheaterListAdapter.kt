/*
 * Shows a mixed list of drama cards and ad slots, with each TheaterItem subtype mapped to its own
 * view type and holder. Data comes in through submitList, a full refresh, or addList, an append.
 * Drama taps go to onDramaClick. Each bound ad slot hands its container to onAdShow, which fills
 * it. In a staggered grid, ad rows take the full width.
 */
package com.quatetia.seeplusearn.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.quatetia.seeplusearn.data.model.local.TheaterItem
import com.quatetia.seeplusearn.databinding.ItemTheaterAdBinding
import com.quatetia.seeplusearn.databinding.ItemTheaterDramaBinding

/**
 * 包含短剧和广告的通用列表适配器
 */
class TheaterListAdapter(
    private val onDramaClick: ((TheaterItem.Drama) -> Unit)? = null,
    private val onAdShow: ((adContainer: ViewGroup) -> Unit)? = null
) : RecyclerView.Adapter<TheaterListAdapter.BaseViewHolder>() {

    companion object {
        /**
         * The view-type ids must match between getItemViewType and onCreateViewHolder.
         */
        private const val VIEW_TYPE_DRAMA = 1
        private const val VIEW_TYPE_AD = 2
    }

    private val items = mutableListOf<TheaterItem>()

    fun submitList(data: List<TheaterItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addList(data: List<TheaterItem>) {
        // Appended items start at the old size. For example, 8 items plus 4 new ones notifies
        // positions 8 to 11.
        val start = items.size
        items.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    override fun getItemViewType(position: Int): Int {
        // The when expression has no else branch, so Drama and Ad cover every TheaterItem case.
        return when (items[position]) {
            is TheaterItem.Drama -> VIEW_TYPE_DRAMA
            is TheaterItem.Ad -> VIEW_TYPE_AD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            VIEW_TYPE_DRAMA -> {
                val binding = ItemTheaterDramaBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                DramaViewHolder(binding)
            }
            VIEW_TYPE_AD -> {
                val binding = ItemTheaterAdBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                AdViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    abstract class BaseViewHolder(binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        abstract fun bind(item: TheaterItem)
    }

    inner class DramaViewHolder(private val binding: ItemTheaterDramaBinding) :
        BaseViewHolder(binding) {

        init {
            binding.root.setOnClickListener {
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    // The item's type is checked again because the position could now hold an Ad
                    // after a list change.
                    val item = items[pos]
                    if (item is TheaterItem.Drama) {
                        onDramaClick?.invoke(item)
                    }
                }
            }
        }

        override fun bind(item: TheaterItem) {
            // Any item that is not a Drama is ignored here, which leaves the previous contents in
            // the view.
            if (item is TheaterItem.Drama) {
                binding.tvTitle.text = item.title
                binding.tvEpisodeCount.text = item.episodeCount

                Glide.with(binding.ivCover.context)
                    .load(item.coverUrl)
                    .centerCrop()
                    .into(binding.ivCover)
            }
        }
    }

    inner class AdViewHolder(private val binding: ItemTheaterAdBinding) :
        BaseViewHolder(binding) {

        init {
            // The layout params come from the parent's layout manager. The safe cast skips this
            // step outside a staggered grid, and inside one the ad spans all columns.
            val lp = binding.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams
            lp?.isFullSpan = true
        }

        override fun bind(item: TheaterItem) {
            // The item itself is unused. onAdShow runs on every bind, including rebinds of a
            // recycled holder, so the callback must handle a container that was already filled.
            onAdShow?.invoke(binding.root)
        }
    }
}
