/*
 * Carries a match id with the caller's token and uid.
 */
package net.telnorel.ns.repository.remote.bean

data class MatchInfoRequestModel(
        val match_id: Int,
        val token: String,
        val uid: String
)
