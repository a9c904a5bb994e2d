/*
 * Supplies picker rows to a RecyclerView: list changes are diffed with PickerEntryDiffCallback,
 * each row is inflated from a layout chosen by the adapter's PickerTeamType, and binding goes to
 * PickerViewHolder along with whether the row position is even.
 */
package net.telnorel.ns.view.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.app.R
import net.telnorel.ns.entity.PickerEntry

class EntryAdapter(
        private val listener: EntryListener,
        private val type: PickerTeamType
) : ListAdapter<PickerEntry, PickerViewHolder>(PickerEntryDiffCallback) {

    /**
     * Positions 0, 2, 4 count as even; only PICKER_PLAYER rows use this to alternate their
     * background.
     */
    override fun onBindViewHolder(holder: PickerViewHolder, position: Int) = holder.bind(getItem(position), position % 2 == 0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // The when covers every PickerTeamType constant, so a new constant needs a layout branch
        // here.
        val view: View = when (type) {
            PickerTeamType.PICKER_PLAYER -> inflater.inflate(R.layout.section_picker_player_item, parent, false)
            PickerTeamType.PICKER_TEAM_EAST, PickerTeamType.PICKER_TEAM_WEST -> inflater.inflate(R.layout.settings_picker_item, parent, false)
            PickerTeamType.SELECTION -> inflater.inflate(R.layout.section_picker_player_item_selection, parent, false)
        }
        return PickerViewHolder(view, listener,type)
    }



}
