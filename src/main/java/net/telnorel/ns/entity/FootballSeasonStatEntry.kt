/*
 * Holds one team's row of a season table, every figure, rank and points included, kept as a
 * String.
 */
package net.telnorel.ns.entity

data class FootballSeasonStatEntry(
        val teamID: String,
        val name: String,
        val iconURL: String,
        val rank: String,
        val played: String,
        val win: String,
        val loss: String,
        val draw: String,
        val goals: String,
        val goalsAgainst: String,
        val points: String
)
