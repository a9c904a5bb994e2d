package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchFullStatData

data class StatByMatchResponseModel(
    val Data: StatModel
) : ResponseModelBase<MatchFullStatData>() {
    /**
     * matchId comes from the home team only. quarterScoreList stays null, not empty, when
     * quarter_points is missing.
     */
    override fun transform() =
        MatchFullStatData(
            matchId = Data.home_team.match_id?.toString(),
            homePlayers = Data.home_team.players.map { it.toPlayerStat() },
            awayPlayers = Data.away_team.players.map { it.toPlayerStat() },
            homeTeam = Data.home_team.toTeamMatchStat(),
            awayTeam = Data.away_team.toTeamMatchStat(),
            quarterScoreList = Data.quarter_points?.map {
                it.toQuarterScore()
            }
        )
}
