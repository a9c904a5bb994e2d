/*
 * LinearLayoutManager that catches IndexOutOfBoundsException during layout and prints its trace
 * instead of crashing.
 */
package net.telnorel.ns.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IgnoreExceptionLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context, orientation: Int = LinearLayoutManager.VERTICAL,
                reverseLayout: Boolean = false) : super(context, orientation, reverseLayout)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
