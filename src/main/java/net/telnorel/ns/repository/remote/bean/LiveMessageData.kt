/*
 * Holds a batch of play-by-play messages together with a totalCount value.
 */
package net.telnorel.ns.repository.remote.bean

data class LiveMessageData(
    val play_by_play_msgs: List<PlayByPlayModel>,
    val totalCount: Int
)
