/*
 * Shows the list of dates and keeps track of which one is selected. A click on a holder calls
 * setSelected here. Binding re-highlights whichever row has the selected date. The adapter also
 * keeps the selected holder, so the old row can be un-highlighted directly.
 */
package net.telnorel.ns.view.match.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.R

class MatchDateAdapter(private val callback: ItemClickCallback?) : ListAdapter<DateItem, MatchDateViewHolder>(DateItemDiffCallback) {

    private var selectedHolder: MatchDateViewHolder? = null
    var selectedItem: DateItem? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchDateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_match_date, parent, false)
        return MatchDateViewHolder(this, view, callback)
    }

    override fun onBindViewHolder(holder: MatchDateViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // Selection is matched by the date string alone, not by equals, so an item with the same
        // date but another time still counts as selected.
        if (item.date == selectedItem?.date) {
            // Holders are recycled, so the reference follows whichever holder now shows the
            // selected date.
            selectedHolder = holder
        }
        holder.setHighlighted(item.date == selectedItem?.date)
    }

    /**
     * Order matters: the previous holder is cleared before the new one is stored and highlighted.
     */
    fun setSelected(holder: MatchDateViewHolder, data: DateItem) {
        selectedHolder?.setHighlighted(false)
        selectedHolder = holder
        holder.setHighlighted(true)
        selectedItem = data
    }

    fun resetSelection() {
        selectedHolder = null
        // Needs the current list to hold at least 31 items, or getItem throws.
        selectedItem = getItem(30)
    }
}
