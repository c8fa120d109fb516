/*
 * Item decoration that sets left and right offsets for horizontal lists. Without includeEdge,
 * every item but the first gets spacing on its left. With includeEdge, every item gets it on the
 * left and the last item also gets it on the right.
 */
package com.quatetia.seeplusearn.common.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 横向列表间距：相邻项之间留 spacing 像素；includeEdge 时首项左侧和末项右侧也留。
 */
class HorizontalSpacingItemDecoration(
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that is not bound to a position keeps the offsets it was given.
        if (position == RecyclerView.NO_POSITION) return
        // With no adapter this is -1, so no item gets a right edge. Example: three items, spacing
        // 8 and includeEdge true give lefts of 8, 8, 8 and rights of 0, 0, 8.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = if (position == 0 && !includeEdge) 0 else spacing
        outRect.right = if (position == last && includeEdge) spacing else 0
    }
}
