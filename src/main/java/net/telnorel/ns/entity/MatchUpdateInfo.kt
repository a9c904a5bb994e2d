/*
 * Carries a match's id, status, scores as strings, and remaining time.
 */
package net.telnorel.ns.entity

data class MatchUpdateInfo(
    val matchID: String,
    val status: MatchDetailStatus,
    val homeScore: String,
    val awayScore: String,
    val remainTime: Int
)
