/*
 * Shows a list of DJXDrama records as rows with a title, a subtitle and a Glide-loaded cover.
 * Callers either replace the whole list with submitList or append a page with addList. Row taps go
 * to the optional onItemClick callback.
 */
package com.quatetia.seeplusearn.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bytedance.sdk.djx.model.DJXDrama
import com.quatetia.seeplusearn.databinding.ItemAllRecordBinding

class AllRecordAdapter(
    private val onItemClick: ((DJXDrama) -> Unit)? = null
) : RecyclerView.Adapter<AllRecordAdapter.ViewHolder>() {

    /**
     * Owned only by this adapter; every change goes through submitList or addList so RecyclerView
     * is notified.
     */
    private val list = mutableListOf<DJXDrama>()

    /**
     * Full replace with notifyDataSetChanged, which redraws every row and runs no per-item
     * animation.
     */
    fun submitList(data: List<DJXDrama>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun addList(data: List<DJXDrama>) {
        // Index where the appended block begins. For example, 10 existing items plus 5 new ones
        // notifies positions 10 to 14.
        val start = list.size
        list.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    inner class ViewHolder(
        private val binding: ItemAllRecordBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DJXDrama) {
            binding.tvTitle.text = item.title
            // Subtitle joins the drama type and the episode index, separated by a middle dot.
            binding.tvSubTitle.text =
                "${item.type}·看到第${item.index}集"

            Glide.with(binding.ivCover.context)
                .load(item.coverImage)
                .centerCrop()
                .into(binding.ivCover)
        }

        init {
            binding.root.setOnClickListener {
                // Position is read at click time, not at bind time, so it stays correct after
                // inserts. NO_POSITION, seen during layout changes, is ignored.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick?.invoke(list[pos])
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = ItemAllRecordBinding.inflate(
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
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size
}
