/*
 * Converts season stat data into a LeagueSeasonStat keyed by "east" and "west".
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.LeagueSeasonStat

data class TeamSeasonStatResponseModel(val Data: SeasonStatData) : ResponseModelBase<LeagueSeasonStat>() {
    override fun transform(): LeagueSeasonStat {
        // Each key holds that side's entries, parsed by parseToTeamSeasonStat in their original
        // order.
        return LeagueSeasonStat(hashMapOf(Pair("east", Data.east.map {
            parseToTeamSeasonStat(it)
        }), Pair("west", Data.west.map {
            parseToTeamSeasonStat(it)
        })));
    }
}
