/*
 * Tells ListAdapter how picker entries changed. Both checks compare id and isSelected, so toggling
 * selection makes DiffUtil treat the row as a different item rather than an updated one.
 */
package net.telnorel.ns.view.settings

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.PickerEntry

object PickerEntryDiffCallback : DiffUtil.ItemCallback<PickerEntry>() {

    override fun areContentsTheSame(oldItem: PickerEntry, newItem: PickerEntry): Boolean {
        return oldItem.id == newItem.id &&
                oldItem.isSelected == newItem.isSelected
    }

    override fun areItemsTheSame(oldItem: PickerEntry, newItem: PickerEntry): Boolean {
        return oldItem.id == newItem.id &&
                oldItem.isSelected == newItem.isSelected
    }
}
