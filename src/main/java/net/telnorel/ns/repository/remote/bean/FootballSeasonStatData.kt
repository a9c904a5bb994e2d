/*
 * Holds one football standings row and maps it onto FootballSeasonStatEntry, copying each count
 * through as a string.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FootballSeasonStatEntry

data class FootballSeasonStatData (
    val draw: String,
    val goal_diff: String,
    val goals: String,
    val goals_against: String,
    val loss: String,
    val played: String,
    val points: String,
    val rank: String,
    val team: Team,
    val win: String
) {

    /**
     * goal_diff is never passed on, and only the team id is converted to a string.
     */
    fun toFootballSeasonStatEntry() =
        FootballSeasonStatEntry(
            teamID = team.id.toString(),
            name = team.name,
            iconURL = team.logo,
            rank = rank,
            played = played,
            win = win,
            loss = loss,
            draw = draw,
            goals = goals,
            goalsAgainst = goals_against,
            points = points
        )
}
