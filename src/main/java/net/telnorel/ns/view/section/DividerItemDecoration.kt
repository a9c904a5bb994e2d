/*
 * Draws a divider drawable under each RecyclerView row except the last. getItemOffsets reserves a
 * gap equal to the drawable's intrinsic height under every row, and onDraw paints the drawable
 * into those gaps. When skipFirstDivider is set, the divider under adapter position 0 is left out
 * while that row is on screen.
 */
package net.telnorel.ns.view.section

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(private val skipFirstDivider: Boolean, private val divider: Drawable) : RecyclerView.ItemDecoration() {
    /**
     * Filled in place by getDecoratedBoundsWithMargins for each child, so no Rect is allocated per
     * draw.
     */
    private val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The last row also gets this gap, even though onDraw leaves it empty.
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        canvas.save()
        var left: Int
        var right: Int
        // With clipToPadding, dividers span only the padded width and are clipped to the padded
        // area.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }
        var skip = false
        if (skipFirstDivider && parent.layoutManager is LinearLayoutManager) {
            val layoutManager = parent.layoutManager as LinearLayoutManager
            // Child index 0 is adapter position 0 only when that row is the first visible one, so
            // the skip applies only while it is on screen.
            skip = layoutManager.findFirstVisibleItemPosition() == 0
        }
        // No divider is drawn below the last child
        val childCount = parent.childCount
        for (i in 0 until childCount - 1) {
            if (i == 0 && skip) {
                continue
            }
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY makes dividers follow rows during animations. The divider fills
            // the reserved gap at the bottom: for example, bottom 200 with height 2 gives 198 to
            // 200.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = bottom - divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
        canvas.restore()
    }
}
