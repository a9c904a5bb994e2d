/*
 * Turns one group's raw standings into an entity whose teams come out in sorted order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FIBAGroupTeamStatData

data class GroupStandingDataModel(
    val group: String,
    val standings: List<FibaStatModel>
) {
    fun toFIBAGroupTeamStatData(): FIBAGroupTeamStatData {
        // Each model goes through parseToFibaStat and the results are then ordered by
        // TeamStandingComparator, so an empty standings list gives an empty group.
        return FIBAGroupTeamStatData(group, standings.map { parseToFibaStat(it) }.sortedWith (TeamStandingComparator()))
    }
}
