/*
 * Carries a player id and sub-season id, plus the token and uid, for an average-stat request.
 */
package net.telnorel.ns.repository.remote.bean

data class PlayerSeasonAvgStatRequestModel(
    val player_id: Int,
    val sub_season_id: Int,
    val token: String,
    val uid: String
)
