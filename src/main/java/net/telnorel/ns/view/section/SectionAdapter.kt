/*
 * Flattens sections into the single row list a RecyclerView shows: each section becomes a title
 * row, then the optional header view row, then its items. Subclasses supply counts, titles and
 * item holders. getItemCount sums the rows, while getItemViewType and onBindViewHolder map a flat
 * index back to a section and item through findPosition. Title and header rows get their own view
 * types, built here in onCreateViewHolder; every other type goes to createItemViewHolder.
 */
package net.telnorel.ns.view.section

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.telnorel.app.R

/**
 * VH is the subclass's item holder type; the adapter works on plain ViewHolders and casts to VH
 * only for item rows.
 */
abstract class SectionAdapter<VH: RecyclerView.ViewHolder>(private val header: View? = null, private val gravity: Int = Gravity.CENTER)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Section index and index within it, compared by value; findPosition uses -1 and -2 here for
     * the title and header rows.
     */
    class Position(val section: Int, val position: Int) {
        override fun equals(other: Any?): Boolean {
            return when(other) {
                is Position -> other.section == section && other.position == position
                else -> false
            }
        }

        override fun hashCode(): Int {
            return section * 31 + position
        }

        override fun toString(): String {
            return "Position(section=$section, position=$position)"
        }
    }

    // Negative positions mark the section title row and, when a header view is set, the header row
    private fun findPosition(position: Int): Position {
        // An index past the last row leaves these at 0, so it resolves to the first item of
        // section 0.
        var count = 0
        var secIndex = 0
        var pos = 0
        for(sec in 0 until getSectionCount()) {
            // count is the first flat index after this section, its title row (and header row)
            // included.
            count += getItemCountInSection(sec) + 1
            if (header != null)
                count ++
            if (position < count) {
                // Example with no header view and sections of 3 and 2 items: position 4 gives
                // count 7, so pos is 2 - 3 = -1, the title of section 1. Position 5 gives 0.
                // With a header view the title row gets -2 and the header row -1.
                pos = getItemCountInSection(sec) - (count - position)
                secIndex = sec
                break
            }
        }

        return Position(secIndex, pos)
    }

    override fun getItemCount(): Int {
        var count = 0
        val sections = getSectionCount()
        for(sec in 0 until sections) {
            count += getItemCountInSection(sec)
            // With a header view each section has one more row, its header row.
            if (header != null)
                count ++
        }
        // Adds one title row per section. Example: sections of 3 and 2 items give 5 + 2 = 7 rows,
        // or 9 with a header view.
        return count + sections
    }

    abstract fun getSectionCount(): Int
    abstract fun getItemCountInSection(section: Int): Int
    abstract fun getSectionTitle(section: Int): String
    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH
    abstract fun bindItemViewHolder(holder: VH, section: Int, position: Int)
    /**
     * Returned types must differ from TYPE_HEADER and TYPE_CUSTOM_HEADER, or those item rows would
     * be built as title or header rows.
     */
    abstract fun itemViewTypeFor(section: Int, position: Int): Int

    override fun getItemViewType(position: Int): Int {
        val pos = findPosition(position)
        return when {
            pos.position < 0 -> when {
                // -2 only occurs with a header view and is then the title row; -1 is the header
                // row with one, the title row without.
                pos.position == -2 -> TYPE_HEADER

                header != null -> TYPE_CUSTOM_HEADER
                else -> TYPE_HEADER
            }
            else -> itemViewTypeFor(pos.section, pos.position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pos = findPosition(position)
        if (header != null) {
            when {
                pos.position == -2 -> {
                    val textView = holder.itemView
                    if (textView is TextView)
                        textView.text = getSectionTitle(pos.section)
                }
                // The header row (-1) shows a fixed view and needs no binding.
                pos.position != -1 -> {
                    // Unchecked cast, as VH is erased; item rows get their holder from
                    // createItemViewHolder.
                    holder as VH
                    bindItemViewHolder(holder, pos.section, pos.position)
                }
            }
        } else {
            when {
                pos.position == -1 -> {
                    val textView = holder.itemView
                    if (textView is TextView)
                        textView.text = getSectionTitle(pos.section)
                }
                else -> {
                    holder as VH
                    bindItemViewHolder(holder, pos.section, pos.position)
                }
            }
        }
    }

    companion object {
        private const val TYPE_HEADER = 123452
        private const val TYPE_CUSTOM_HEADER = 129379
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == TYPE_HEADER -> {
                // Inflated with no parent, so the layout params are set by hand below: full width,
                // item_height tall, item_margin at both ends.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.section_list_header, null)
                val context = parent.context
                val height = context.resources.getDimensionPixelOffset(R.dimen.item_height)
                val margin = context.resources.getDimensionPixelOffset(R.dimen.item_margin)
                view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
                    marginStart = margin
                    marginEnd = margin
                }

                if (view is TextView) {
                    view.gravity = gravity
                }
                PlaceholderViewHolder(view)
            }
            // getItemViewType returns this type only when header is non-null, so the assertion
            // holds.
            viewType == TYPE_CUSTOM_HEADER -> PlaceholderViewHolder(header!!)
            else -> createItemViewHolder(parent, viewType)
        }
    }
}
