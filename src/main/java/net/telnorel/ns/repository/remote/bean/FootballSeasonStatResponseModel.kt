/*
 * transform turns a season standings response into entries. It maps Data.list one row at a time.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FootballSeasonStatEntry

data class FootballSeasonStatResponseModel (
    val Data: FootballSeasonStatListData
) : ResponseModelBase<List<FootballSeasonStatEntry>>() {

    /**
     * Row order is kept, and an empty list yields an empty result.
     */
    override fun transform() : List<FootballSeasonStatEntry> {
        return Data.list.map {
            it.toFootballSeasonStatEntry()
        }
    }
}
