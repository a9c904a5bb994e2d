/*
 * Carries one chat message with its sender, content and timing details, and treats two messages as
 * equal whenever their messageID values match.
 */
package net.telnorel.ns.entity

import net.telnorel.app.ContentType

data class ChatMessage(
    val uid: String,
    val nickname: String,
    val avatarURL: String,
    val messageID: String,
    val message: String,
    val messageType: ContentType,
    val time: Long,
    var senderRole: Role,
    var imageURL: String,
    val guid: String?,
) {
    /**
     * Text, time and sender are ignored here, so sets and list lookups see any two messages
     * sharing an ID as the same one.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is ChatMessage){
            return false
        }
        else{
            return messageID == other.messageID
        }
    }

    // Only messageID, as in equals, so equal messages hash alike.
    override fun hashCode(): Int = messageID.hashCode()
}
