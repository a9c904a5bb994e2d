/*
 * Builds a TeamProfile from the decoded response by combining the team entry, a parsed profile and
 * two mapped player lists.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TeamProfile

data class TeamInfoResponseModel(
    val Data: TeamDataModel
) : ResponseModelBase<TeamProfile>() {
    /**
     * Lineup and stint come from the top-level Data lists, not from team_info's line_up and stint.
     */
    override fun transform(): TeamProfile {
        val entity = Data.team_info.toTeamEntry()
        val profile = parseProfile(Data.team_info)
        val lineup = Data.lineup.map { it.toPlayerEntry() }
        val stint = Data.stint.map { it.toPlayerEntry() }
        return TeamProfile(entity, profile, lineup, stint)
    }
}
