/*
 * Holds the decoded team payload: roster lists, seasons, current-season stat maps and the team
 * details.
 */
package net.telnorel.ns.repository.remote.bean

data class TeamDataModel(
    val lineup: List<PlayerModel>,
    val seasons: List<Season>,
    val stint: List<PlayerModel>,
    val team_current_season_data: List<StatModelMap>,
    val team_info: TeamInfo
)
