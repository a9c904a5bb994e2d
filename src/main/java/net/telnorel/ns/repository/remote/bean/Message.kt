/*
 * Maps a chat message from the server into a ChatMessage with a string sender id, a content type,
 * a role and the cdn joined onto the content.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.app.ContentType
import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.Role
import net.telnorel.app.SportUtils

data class Message(
    val _id: String,
    val create_at: Int,
    val from_account: String,
    val from_avatar_url: String,
    val from_nickname: String,
    val from_guid: String?,
    val from_role: Int,
    val from_uid: Int,
    val msg: String,
    val msg_type: Int,
    val cdn: String
) {
    fun toChatMessage(): ChatMessage {
        return ChatMessage(
            from_uid.toString(),
            from_nickname,
            from_avatar_url,
            _id,
            msg,
            if (msg_type == 1) ContentType.TEXT else ContentType.IMAGE,
            SportUtils.secondsToMillis(create_at),
            when (from_role) {
                // A from_role of 0 gives USER, and any other value, such as 3, gives SYSTEM.
                0 -> Role.USER
                else -> Role.SYSTEM
            },
            (if (cdn != null) cdn + msg else msg),
            from_guid
        )
    }
}
