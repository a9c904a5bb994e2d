/*
 * Holds a selectable item (id, name, icon, sport type) with a mutable selection flag and update
 * time; it is open, so subclasses can extend it.
 */
package net.telnorel.ns.entity

import net.telnorel.ns.repository.remote.bean.SportType

open class PickerEntry(var id: String,
                   var name: String,
                   var iconURL: String,
                   var sports_type: SportType,
                   var isSelected: Boolean = false,
                   var updatedTime: Long = 0) {
    /**
     * Copies every field except updatedTime, which goes back to its default of 0.
     */
    constructor ( other: PickerEntry): this( id = other.id,
                                            name = other.name,
                                            iconURL = other.iconURL,
                                            sports_type = other.sports_type,
                                            isSelected = other.isSelected )

    /**
     * For example, "7-Lakers (true)".
     */
    override fun toString(): String  = "$id-$name ($isSelected)"

}
