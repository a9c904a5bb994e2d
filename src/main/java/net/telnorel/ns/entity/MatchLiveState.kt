/*
 * Pairs a channel id with a live state, both kept as plain strings.
 */
package net.telnorel.ns.entity

data class MatchLiveState(
    val channel_id: String,
    val live_state: String
)
