/*
 * Adds the same fixed spacing around every item in a RecyclerView, with twice as much above and
 * below as at the sides.
 */
package net.telnorel.ns.view.match.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration (
        private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        with (outRect) {
            // With spacing 8, items get 16 above and below and 8 at each side. Neighbours in a
            // column are therefore 32 apart, and neighbours in a row 16 apart.
            top = spacing * 2
            left = spacing
            right = spacing
            bottom = spacing * 2
        }
    }
}
