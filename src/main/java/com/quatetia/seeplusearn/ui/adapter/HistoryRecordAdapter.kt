/*
 * Shows watch-history dramas with a ListAdapter. The list is diffed by DIFF_CALLBACK, so a new
 * list given to submitList rebinds only the rows that changed. Each row shows a title, a type and
 * episode subtitle, and a Glide cover. Taps pass the row's current item to onItemClick.
 */
package com.quatetia.seeplusearn.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bytedance.sdk.djx.model.DJXDrama
import com.quatetia.seeplusearn.databinding.ItemHistoryRecordBinding

class HistoryRecordAdapter(
    private val onItemClick: ((DJXDrama) -> Unit)? = null
) : ListAdapter<DJXDrama, HistoryRecordAdapter.ViewHolder>(DIFF_CALLBACK) {

    inner class ViewHolder(
        private val binding: ItemHistoryRecordBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DJXDrama) {
            binding.tvTitle.text = item.title
            binding.tvSubTitle.text =
                "${item.type}·看到第${item.index}集"

            Glide.with(binding.ivCover.context)
                .load(item.coverImage)
                .centerCrop()
                .into(binding.ivCover)
        }

        init {
            binding.root.setOnClickListener {
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    // getItem reads the list the ListAdapter currently holds, so a tap after a
                    // diff update gets the new item for that position.
                    onItemClick?.invoke(getItem(pos))
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = ItemHistoryRecordBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.bind(getItem(position))
    }

    companion object {
        /**
         * Two checks decide rebinding. Equal ids mean the same row, which can then move instead of
         * being removed and re-added. A row is rebound only if one of the four shown fields
         * differs.
         */
        private val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<DJXDrama>() {

                override fun areItemsTheSame(
                    oldItem: DJXDrama,
                    newItem: DJXDrama
                ): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(
                    oldItem: DJXDrama,
                    newItem: DJXDrama
                ): Boolean {
                    // Only the displayed fields are compared. If two dramas share an id, title,
                    // type, index and cover but differ elsewhere, the row is not rebound.
                    return oldItem.title == newItem.title &&
                            oldItem.type == newItem.type &&
                            oldItem.index == newItem.index &&
                            oldItem.coverImage == newItem.coverImage
                }
            }
    }
}
