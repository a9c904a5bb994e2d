/*
 * Builds league season stats from FIBA standings. It converts each entry, sorts the results with
 * TeamStandingComparator and stores the list under the single key "fiba".
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.LeagueSeasonStat
import net.telnorel.ns.entity.TeamSeasonStat

data class FIBARankResponseModel(val Data: FibaStandingData) :
    ResponseModelBase<LeagueSeasonStat>() {
    override fun transform(): LeagueSeasonStat {
        val fibaStatList = Data.standings.map {
            parseToFibaStat(it)
        }.sortedWith(TeamStandingComparator())

        val statMap: HashMap<String, List<TeamSeasonStat>> = hashMapOf(
            "fiba" to fibaStatList
        )
        return LeagueSeasonStat(statMap)
    }
}
