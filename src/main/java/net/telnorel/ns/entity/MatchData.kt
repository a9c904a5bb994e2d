/*
 * Holds one match's raw fields and turns them into a MatchEntry for display, resolving the league
 * from leagueID.
 */
package net.telnorel.ns.entity

import net.telnorel.app.LeagueType

data class MatchData(
    var matchID: String,
    var categoryName: String,
    var date: Long,
    var leagueID: String,
    var matchStatus: MatchStatus,
    var remainTime: Int,
    var homeTeamID: String,
    var homeName: String,
    var homeLogo: String,
    var homeScore: String,
    var awayTeamID: String,
    var awayName: String,
    var awayLogo: String,
    var awayScore: String,
    var round: String
) {
    // Falls back to FIBA when no league matches leagueID
    fun findLeague(): LeagueType {
        // Scans every LeagueType in declaration order and returns the first whose id equals
        // leagueID.
        LeagueType.values().firstOrNull { it.id == leagueID }?.apply {
            return this
        }
        return LeagueType.FIBA
    }

    /**
     * The category given to MatchEntry is the resolved league's slug in upper case, so an unknown
     * leagueID gets FIBA's slug.
     */
    fun toEntry(): MatchEntry {
        return MatchEntry(
            matchID, homeName, homeTeamID, homeLogo,
            awayName, awayTeamID, awayLogo, date, matchStatus, findLeague().slug.toUpperCase(), homeScore, awayScore, round
        )
    }
}
