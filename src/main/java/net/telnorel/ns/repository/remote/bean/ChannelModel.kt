/*
 * Wraps a channel payload from the socket and converts its raw chat and play-by-play lists into
 * entity lists.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.PlayByPlayMessage

data class ChannelModel(val Data: ChannelData): SocketModelBase() {
    fun toChatMessageList(): List<ChatMessage> = Data.messages.map { m -> m.toChatMessage() }
    fun toPlayByPlayMessageList(): List<PlayByPlayMessage> = Data.play_by_play_msgs.map { p -> p.toPlayByPlayMessage() }
}
