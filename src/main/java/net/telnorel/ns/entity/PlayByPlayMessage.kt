package net.telnorel.ns.entity

import net.telnorel.app.ContentType

data class PlayByPlayMessage(val message: String,
                             val quarter: String,
                             val remainTime: Int,
                             val messageType: ContentType
                             ) {

    // messageType is not part of equality
    override fun equals(other: Any?): Boolean {
        // Equal text, quarter and remaining time make two messages equal.
        if (other is PlayByPlayMessage) {
            return message == other.message && quarter == other.quarter && remainTime == other.remainTime
        }
        // Null and any other type compare unequal.
        return false
    }

    // Built from the same fields as equals, so equal messages hash alike.
    override fun hashCode(): Int = listOf(message, quarter, remainTime).hashCode()
}
