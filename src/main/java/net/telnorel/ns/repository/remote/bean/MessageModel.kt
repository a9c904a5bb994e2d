/*
 * Socket push that wraps a single Message and exposes it as a ChatMessage.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ChatMessage

data class MessageModel(val Data: Message) : SocketModelBase() {
    fun toChatMsg(): ChatMessage {
        return Data.toChatMessage()
    }
}
