/*
 * Flattens the Data history payload into a MatchHistoryData, turning each team record and each
 * match into entity types.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchHistoryData

data class MatchHistoryResponseModel(
        val Data: MatchHistoryModel
) : ResponseModelBase<MatchHistoryData>() {
    override fun transform(): MatchHistoryData {
        // Arguments are positional: home and away entries, home season and last-ten records, away
        // season and last-ten records, then matches.
        return MatchHistoryData(
                Data.currentSeasonAchievement.home_team.toTeamEntry(),
                Data.currentSeasonAchievement.away_team.toTeamEntry(),
                Data.currentSeasonAchievement.home_team.toTeamRecord(),
                Data.lastTenAchievement.home_team.toTeamRecord(),
                Data.currentSeasonAchievement.away_team.toTeamRecord(),
                Data.lastTenAchievement.away_team.toTeamRecord(),
                Data.lastFiveTwoTeamAchievement.map { matchInfoModel ->
                    matchInfoModel.toMatchEntry()
                }
        )
    }


}
