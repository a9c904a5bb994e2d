/*
 * Socket payload for one channel: chat and play-by-play messages, user count.
 */
package net.telnorel.ns.repository.remote.bean

data class ChannelData(
    val channel_id: String,
    val messages: List<Message>,
    val play_by_play_msgs: List<PbpMsg>,
    val user_count: Int
)
