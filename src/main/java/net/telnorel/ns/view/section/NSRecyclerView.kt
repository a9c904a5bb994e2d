/*
 * Wraps any adapter in a HeaderFooterAdapter that carries an optional header and footer. When
 * dividers are requested, it also adds a divider decoration and a default footer line. setItems,
 * setHeader and removeHeader forward to that wrapper, and they do nothing until an adapter has
 * been set.
 */
package net.telnorel.ns.view.section

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.R

class NSRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    private var wrapper: HeaderFooterAdapter? = null

    fun setAdapterWithOptions(adapter: Adapter<out ViewHolder>, hasDivider: Boolean) {
        setAdapterWithViews(adapter, hasDivider = hasDivider)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Routes every plain setAdapter call through the wrapper with dividers on. A null adapter
        // is ignored, so the current wrapper stays.
        adapter?.let { setAdapterWithOptions(it, true) }
    }

    fun setAdapterWithViews(adapter: Adapter<out ViewHolder>,
                            header: View? = null,
                            footer: View? = null,
                            hasDivider: Boolean = true) {
        // A caller's footer always wins. The line layout is used only when dividers are on and no
        // footer was given.
        val footerView = if (hasDivider && footer == null)
            LayoutInflater.from(context).inflate(R.layout.item_line, null) else footer

        footerView?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        wrapper = HeaderFooterAdapter(header, footerView, adapter)

        if (hasDivider) {
            val hasHeader = header != null
            val drawable = resources.getDrawable(R.drawable.divider, resources.newTheme())
            // Each call appends another decoration, and those added by earlier calls stay.
            addItemDecoration(DividerItemDecoration(hasHeader, drawable))
        }

        super.setAdapter(wrapper)
    }

    fun setItems(data: List<*>?) {
        // The cast is unchecked, so element types are only checked when the wrapper uses them.
        wrapper?.setItems(data as List<Any>?)
    }

    fun removeHeader() {
        wrapper?.removeHeader()
    }

    fun setHeader(header: View) {
        wrapper?.setHeader(header)
    }
}
