/*
 * PickerViewHolder passes isSelectEntry as true only for PICKER_TEAM_EAST rows.
 */
package net.telnorel.ns.view.settings

import net.telnorel.ns.entity.PickerEntry

interface EntryListener {
    fun onClick(entry: PickerEntry, isSelectEntry: Boolean = false)
}
