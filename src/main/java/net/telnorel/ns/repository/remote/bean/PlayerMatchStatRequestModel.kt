/*
 * Carries the player id, season and sub-season ids, and the token and uid for a match-stat
 * request.
 */
package net.telnorel.ns.repository.remote.bean

data class PlayerMatchStatRequestModel(
    val player_id: Int,
    val season_id: Int,
    val sub_season_id: Int,
    val token: String,
    val uid: String
)
