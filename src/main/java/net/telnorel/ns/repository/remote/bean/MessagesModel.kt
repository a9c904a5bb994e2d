/*
 * Holds one message's account, avatar URL, body text and sender nickname.
 */
package net.telnorel.ns.repository.remote.bean

data class MessagesModel(
        val account: String,
        val avatarUrl: String,
        val body: String,
        val nickname: String
)
