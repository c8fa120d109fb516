/*
 * Sets item offsets so that every column in a grid gives up the same total width to spacing. The
 * column comes from the staggered or grid layout params, or else from position modulo spanCount.
 * Spacing is then split between the left and right edges so that the two sides of each gap add up
 * to one spacing. Full-span staggered items count as starting at column 0 and ending at spanCount.
 */
package com.quatetia.seeplusearn.ui.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 网格间距：列间和行间留 spacing 像素；includeEdge 时四周也留。
 * 支持 GridLayoutManager 与 StaggeredGridLayoutManager（整行项占满 spanCount 列）。
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position, such as rows being removed, keep zero offsets.
        if (position == RecyclerView.NO_POSITION) return
        val lp = view.layoutParams
        val fullSpan = lp is StaggeredGridLayoutManager.LayoutParams && lp.isFullSpan
        val column = when {
            fullSpan -> 0
            lp is StaggeredGridLayoutManager.LayoutParams -> lp.spanIndex
            lp is GridLayoutManager.LayoutParams -> lp.spanIndex
            else -> position % spanCount
        }
        val end = if (fullSpan) spanCount else column + 1
        // Only an item among the first spanCount positions can count as the first row, and only if
        // it is full-span or its column equals its position.
        val firstRow = position < spanCount && (fullSpan || position == column)
        if (includeEdge) {
            // With spanCount 3 and spacing 30, the left and right offsets are 30/10 for column 0,
            // 20/20 for column 1 and 10/30 for column 2. Each column gives up 40 and every gap
            // between columns is 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = end * spacing / spanCount
            if (firstRow) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            // With spanCount 3 and spacing 30, the left and right offsets are 0/20, 10/10 and
            // 20/0. Each column gives up 20, the gaps between columns are 30 and the outer edges
            // get nothing.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - end * spacing / spanCount
            if (!firstRow) outRect.top = spacing
        }
    }
}
