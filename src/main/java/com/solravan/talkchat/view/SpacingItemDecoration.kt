/*
 * Adds a fixed bottom offset to every RecyclerView item, converted once from dp to pixels.
 */
package com.solravan.talkchat.view

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Leaves a gap of spacingDp below every list item.
 */
class SpacingItemDecoration(context: Context, spacingDp: Int) : RecyclerView.ItemDecoration() {

    /**
     * e.g. 8 dp at density 2.75 gives 22 px; toInt truncates.
     */
    private val spacing = (spacingDp * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spacing
    }
}
