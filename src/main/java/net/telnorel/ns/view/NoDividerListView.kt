/*
 * A ListView that reads the appcompat RecycleListView attributes and clears the divider, so rows
 * draw without separators.
 */
package net.telnorel.ns.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView
import androidx.appcompat.R

class NoDividerListView : ListView {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        with(context.obtainStyledAttributes(attrs, R.styleable.RecycleListView)) {
            getDimensionPixelOffset(R.styleable.RecycleListView_paddingBottomNoButtons, -1)
            getDimensionPixelOffset(R.styleable.RecycleListView_paddingTopNoTitle, -1)
            divider = null
            // recycle must come last, since the TypedArray may not be read after it.
            recycle()
        }
    }
}
