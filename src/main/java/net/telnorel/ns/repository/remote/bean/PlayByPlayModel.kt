/*
 * Maps one play-by-play record to a PlayByPlayMessage, picking image or text content from
 * msg_type.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.app.ContentType
import net.telnorel.ns.entity.PlayByPlayMessage

data class PlayByPlayModel(
    val _id: String,
    val msg: String,
    val quarter: String,
    val remaining_time: Int,
    val msg_type: Int // 2: image, otherwise text
) {
    fun toPlayByPlayMsg(): PlayByPlayMessage {
        // Only msg_type 2 gives IMAGE; any other value, such as 0 or 3, falls to TEXT.
        val type = when (msg_type) {
            2 -> ContentType.IMAGE
            else -> ContentType.TEXT
        }
        // _id is not passed on; the message keeps msg, quarter, remaining_time and the chosen
        // type.
        return PlayByPlayMessage(msg, quarter, remaining_time, type)
    }

}
