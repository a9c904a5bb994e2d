/*
 * Converts a roster response into two player lists, with the home line-up first and the away
 * line-up second.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerEntry

data class MatchRosterResponseData(val Data: TeamInfos) :
    ResponseModelBase<List<List<PlayerEntry>>>() {
    override fun transform(): List<List<PlayerEntry>> {
        // Position is the only thing marking each team, so adding away before home would swap the
        // sides.
        val result = mutableListOf<List<PlayerEntry>>()
        result.add(Data.home_team.line_up.map { it.toPlayerEntry() })
        result.add(Data.away_team.line_up.map { it.toPlayerEntry() })
        return result
    }
}
