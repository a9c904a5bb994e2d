/*
 * Takes the first season of the list as current; an empty list gives a blank SeasonEntry, not
 * null.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.SeasonEntry

data class CurrentSeasonResponseModel(val Data: SeasonListData) : ResponseModelBase<SeasonEntry>() {
    override fun transform(): SeasonEntry? {
        return if (Data.list.isNotEmpty()) {
            Data.list[0].toSeasonEntry()
        } else {
            SeasonEntry("", "", 0, 0)
        }

    }
}
