/*
 * Match statistics response that transform flattens into MatchFullStatData for both teams.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchFullStatData

data class StatByMatchResponseModel(
    val Data: StatModel
) : ResponseModelBase<MatchFullStatData>() {
    /**
     * matchID comes from the home team only and is null when its match_id is null. scoreByQuarter
     * is null when quarter_points is absent.
     */
    override fun transform() =
        MatchFullStatData(
            matchID = Data.home_team.match_id?.toString(),
            homePlayerStat = Data.home_team.players.map { it.toPlayerStat() },
            awayPlayerStat = Data.away_team.players.map { it.toPlayerStat() },
            homeTeamStat = Data.home_team.toTeamMatchStat(),
            awayTeamStat = Data.away_team.toTeamMatchStat(),
            scoreByQuarter = Data.quarter_points?.map {
                it.toQuarterScore()
            }
        )
}
