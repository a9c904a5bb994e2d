/*
 * Carries one player's id along with the token and uid for a profile request.
 */
package net.telnorel.ns.repository.remote.bean

data class PlayerProfileRequestModel(
    val player_id: Int,
    val token: String,
    val uid: String
)
